/*
 * Envelope whose Data array maps to a list of CommentResultData. The list is null when the key is
 * missing.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentResult {
    @SerializedName("Data")
    @Expose
    private List<CommentResultData> dataList;

    public List<CommentResultData> getDataList() { return dataList; }
}
