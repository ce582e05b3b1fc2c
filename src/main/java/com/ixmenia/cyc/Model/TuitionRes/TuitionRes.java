/*
 * One tuition period as parsed by Gson: an id, class name, month, from and to dates as strings,
 * and the total and remaining amounts. TuitionDetailRes extends it with more fields.
 */
package com.ixmenia.cyc.Model.TuitionRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TuitionRes {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("ClassName")
    @Expose
    private String className;
    @SerializedName("Month")
    @Expose
    private String month;
    @SerializedName("FromDate")
    @Expose
    private String fromDate;
    @SerializedName("ToDate")
    @Expose
    private String toDate;
    /**
     * Both amounts are Integer, so either may be null; remainAmount is read as sent and not
     * derived from totalAmount.
     */
    @SerializedName("TotalAmount")
    @Expose
    private Integer totalAmount;
    @SerializedName("RemainAmount")
    @Expose
    private Integer remainAmount;

    public int getId() { return id; }

    public String getClassName() { return className; }

    public String getMonth() { return month; }

    public String getFromDate() { return fromDate; }

    public String getToDate() { return toDate; }

    public Integer getTotalAmount() { return totalAmount; }

    public Integer getRemainAmount() { return remainAmount; }
}
