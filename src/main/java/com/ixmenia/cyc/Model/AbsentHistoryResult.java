/*
 * Gson envelope whose Data array maps to a list. The list stays null when the key is missing.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbsentHistoryResult {
    @SerializedName("Data")
    @Expose
    private List<AbsentHistoryResultData> data;

    public List<AbsentHistoryResultData> getData() { return data; }
}
