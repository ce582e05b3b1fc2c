/*
 * One menu period mapped by Gson: FromDate and ToDate kept as raw strings, plus an image link.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FoodMenuResultData {
    @SerializedName("FromDate")
    @Expose
    private String fromDate;
    @SerializedName("ToDate")
    @Expose
    private String toDate;
    @SerializedName("ImageLink")
    @Expose
    private String imageLink;

    public String getFromDate() { return fromDate; }

    public String getToDate() { return toDate; }

    public String getImageLink() { return imageLink; }
}
