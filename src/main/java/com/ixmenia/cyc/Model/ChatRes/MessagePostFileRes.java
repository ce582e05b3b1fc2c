/*
 * Envelope whose Data object is read through getData. It is null when the key is missing.
 */
package com.ixmenia.cyc.Model.ChatRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessagePostFileRes {
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() { return data; }
}
