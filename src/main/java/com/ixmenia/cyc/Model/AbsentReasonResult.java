/*
 * Gson shape with the reason list nested one level down, under Data.Items. Callers reading
 * getData().getItems() must check both steps for null.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbsentReasonResult {
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        @SerializedName("Items")
        @Expose
        private List<AbsentReasonItemResult> items;

        public List<AbsentReasonItemResult> getItems() { return items; }
    }
}
