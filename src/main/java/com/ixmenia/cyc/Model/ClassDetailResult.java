/*
 * Envelope whose Data object maps to ClassDetailResultData. It is null when the key is missing.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClassDetailResult {
    @SerializedName("Data")
    @Expose
    private ClassDetailResultData data;

    public ClassDetailResultData getData() { return data; }
}
