/*
 * Reply holding a single string under Data.Value. Both getData() and the value can be null.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeResult {
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        @SerializedName("Value")
        @Expose
        private String value;

        public String getValue() { return value; }
    }
}
