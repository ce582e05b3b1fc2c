/*
 * Gson-mapped reply to a phone login step: the JSON Timeout value goes into timeCountdown, and
 * HasMembership goes into hasMembership.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginPhoneResultData {
    /**
     * Primitive int read from the Timeout key; it is 0 when the key is absent.
     */
    @SerializedName("Timeout")
    @Expose
    private int timeCountdown;

    @SerializedName("HasMembership")
    @Expose
    private boolean hasMembership;

    public int getTimeCountdown() {
        return timeCountdown;
    }

    public void setTimeCountdown(int timeCountdown) {
        this.timeCountdown = timeCountdown;
    }

    public boolean isHasMembership() {
        return hasMembership;
    }

    public void setHasMembership(boolean hasMembership) {
        this.hasMembership = hasMembership;
    }
}
