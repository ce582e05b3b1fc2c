/*
 * Gson-mapped response with a single CommentResultData under Data, a Success flag and a Message.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentItemResult {

    @SerializedName("Data")
    @Expose
    private CommentResultData data;

    @SerializedName("Success")
    @Expose
    private boolean success;

    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * getDataList and setDataList read and write the one CommentResultData object stored in data,
     * not a list.
     */
    public CommentResultData getDataList() {
        return data;
    }

    public void setDataList(CommentResultData comment) {
        this.data = comment;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
