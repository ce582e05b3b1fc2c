/*
 * Envelope whose Data object maps to ChildInfo and is read through getChildInfo.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChildResult {
    @SerializedName("Data")
    @Expose
    private ChildInfo childInfo;

    public ChildInfo getChildInfo() { return childInfo; }
}
