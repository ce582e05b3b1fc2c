/*
 * Gson envelope whose Data array becomes the notice list; getData returns null, not an empty list,
 * when the key is missing.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NoticeResult {
    @SerializedName("Data")
    @Expose
    private List<NoticeResultData> data;

    public List<NoticeResultData> getData() { return data; }
}
