/*
 * Gson-mapped attendance response envelope: a Success flag, one AttendanceResultItem under Item,
 * and a list of per-student AttendanceResultData under Data.
 */
package com.ixmenia.cyc.Model;

import com.ixmenia.cyc.Model.AttendanceConfirm.AttendanceResultItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceResult {
    /**
     * Item and Data are read from separate keys; each one stays null when its key is missing from
     * the JSON.
     */
    @SerializedName("Item")
    @Expose
    private AttendanceResultItem item;

    @SerializedName("Data")
    @Expose
    private List<AttendanceResultData> data;

    /**
     * Reads as false when Success is absent.
     */
    @SerializedName("Success")
    @Expose
    private boolean success;

    public AttendanceResultItem getItem() {
        return item;
    }

    public void setItem(AttendanceResultItem item) {
        this.item = item;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<AttendanceResultData> getData() {
        return data;
    }

    public void setData(List<AttendanceResultData> data) {
        this.data = data;
    }
}
