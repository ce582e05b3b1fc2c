/*
 * Holds two flags that Gson fills from the keys AllowConfirm and IsConfirmed: whether a
 * confirmation may be made, and whether one already has been.
 */
package com.ixmenia.cyc.Model.AttendanceConfirm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceResultItem {

    @SerializedName("AllowConfirm")
    @Expose
    private boolean allowConfirm;
    /**
     * The getter is named isConfirmed and the setter setConfirmed, but Gson reads and writes the
     * field directly by its serialized key, so those names do not affect mapping.
     */
    @SerializedName("IsConfirmed")
    @Expose
    private boolean isConfirmed;

    public boolean isAllowConfirm() {
        return allowConfirm;
    }

    public void setAllowConfirm(boolean allowConfirm) {
        this.allowConfirm = allowConfirm;
    }

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }
}
