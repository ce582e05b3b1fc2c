/*
 * Upload reply with a success flag, read through getSuccess rather than isSuccess as in the other
 * replies, and the uploaded file's data.
 */
package com.ixmenia.cyc.Model.TimelinePostFileRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimelinePostFileRes {
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("Data")
    @Expose
    private TimeLinePostFileData data;

    public boolean getSuccess() { return success; }

    public TimeLinePostFileData getData() { return data; }
}
