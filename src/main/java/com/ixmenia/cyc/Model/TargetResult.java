/*
 * Wraps the reply's Data object as a TargetResultData, which is null when Data is absent.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TargetResult {
    @SerializedName("Data")
    @Expose
    private TargetResultData data;

    public TargetResultData getData() { return data; }
}
