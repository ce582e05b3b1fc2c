/*
 * Envelope whose Data object maps to GenderResultData.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GenderResult {
    @SerializedName("Data")
    @Expose
    private GenderResultData data;

    public GenderResultData getData() { return data; }
}
