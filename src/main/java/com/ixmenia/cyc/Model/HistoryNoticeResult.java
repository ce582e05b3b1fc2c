/*
 * Envelope whose Data array maps to a list of HistoryNotice. The list is null when the key is
 * missing.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryNoticeResult {
    @SerializedName("Data")
    @Expose
    private List<HistoryNotice> data;

    public List<HistoryNotice> getData() { return data; }
}
