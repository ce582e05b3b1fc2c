/*
 * One HistoryUserSeen entry: user name, phone, description and view date, all plain strings.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryUserSeen {
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("UserPhone")
    @Expose
    private String userPhone;
    @SerializedName("Description")
    @Expose
    private String description;
    /**
     * Kept as the raw server string, with no date parsing here.
     */
    @SerializedName("ViewDate")
    @Expose
    private String viewDate;

    public String getUserName() { return userName; }

    public String getUserPhone() { return userPhone; }

    public String getDescription() { return description; }

    public String getViewDate() { return viewDate; }
}
