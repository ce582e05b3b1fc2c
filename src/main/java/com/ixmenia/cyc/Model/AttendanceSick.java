/*
 * Gson-mapped sickness entry attached to an absence: SickId and SickName name the sickness,
 * AbsentId links the entry to its absence record, and Id is the entry's own id. Any missing int
 * key reads as 0.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttendanceSick {

    @SerializedName("SickId")
    @Expose
    private int sickId;

    @SerializedName("SickName")
    @Expose
    private String sickName;

    @SerializedName("AbsentId")
    @Expose
    private int absentId;

    @SerializedName("Id")
    @Expose
    private int id;

    public int getSickId() {
        return sickId;
    }

    public void setSickId(int sickId) {
        this.sickId = sickId;
    }

    public String getSickName() {
        return sickName;
    }

    public void setSickName(String sickName) {
        this.sickName = sickName;
    }

    public int getAbsentId() {
        return absentId;
    }

    public void setAbsentId(int absentId) {
        this.absentId = absentId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
