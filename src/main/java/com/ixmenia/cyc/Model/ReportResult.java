/*
 * Base reply with a success flag and a message; four result classes here extend it without
 * changes, and a missing Success key reads as false.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportResult {
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isSuccess() { return success; }

    public String getMessage() { return message; }
}
