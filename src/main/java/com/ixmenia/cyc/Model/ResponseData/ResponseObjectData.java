/*
 * Generic reply with Success, Message and an untyped Data value. Gson fills Data with a map for an
 * object, a list for an array or a Double for a number, so callers cast it.
 */
package com.ixmenia.cyc.Model.ResponseData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseObjectData {
    @SerializedName("Success")
    @Expose
    private boolean success;
    @SerializedName("Data")
    @Expose
    private Object data;
    @SerializedName("Message")
    @Expose
    private String message;

    public boolean isSuccess() { return success; }

    public Object getData() { return data; }

    public String getMessage() { return message; }
}
