/*
 * Gson envelope for one notice's detail, holding the Data object and the server's Message string;
 * each is null when its key is absent.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeDetailResult {
    @SerializedName("Data")
    @Expose
    private NoticeDetailResultData data;
    @SerializedName("Message")
    @Expose
    private String message;

    public NoticeDetailResultData getData() { return data; }

    public String getMessage() { return message; }
}
