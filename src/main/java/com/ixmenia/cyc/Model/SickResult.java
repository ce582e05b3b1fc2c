/*
 * Unwraps Data.Items into the illness list; getData returns null when Data is absent, and
 * getSickList returns null when Items is absent.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SickResult {
    @SerializedName("Data")
    @Expose
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        @SerializedName("Items")
        @Expose
        private List<Sick> sickList;

        public List<Sick> getSickList() { return sickList; }
    }
}
