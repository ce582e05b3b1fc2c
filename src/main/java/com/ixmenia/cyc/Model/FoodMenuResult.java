/*
 * Envelope whose Data array maps to a list of FoodMenuResultData.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodMenuResult {
    @SerializedName("Data")
    @Expose
    private List<FoodMenuResultData> dataList;

    public List<FoodMenuResultData> getDataList() { return dataList; }
}
