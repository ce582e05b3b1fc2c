/*
 * Gson-mapped record of one past absence: its date string, the chosen reason's id, name and
 * free-text note, the record's own id, and the sickness entries attached to it.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbsentHistoryResultData {

    /**
     * Kept as the raw string from the response; no date parsing happens in this class.
     */
    @SerializedName("AbsentDate")
    @Expose
    private String absentDate;

    /**
     * Primitive int, so a missing ReasonId reads as 0.
     */
    @SerializedName("ReasonId")
    @Expose
    private int reasonId;

    @SerializedName("ReasonName")
    @Expose
    private String reasonName;

    @SerializedName("ReasonNote")
    @Expose
    private String reasonNote;

    @SerializedName("Id")
    @Expose
    private int id;

    /**
     * Uses the same AttendanceSick type as AttendanceResultData; null when the SickList key is
     * absent.
     */
    @SerializedName("SickList")
    @Expose
    private List<AttendanceSick> sickList;

    public String getAbsentDate() {
        return absentDate;
    }

    public void setAbsentDate(String absentDate) {
        this.absentDate = absentDate;
    }

    public int getReasonId() {
        return reasonId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public String getReasonNote() {
        return reasonNote;
    }

    public void setReasonNote(String reasonNote) {
        this.reasonNote = reasonNote;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<AttendanceSick> getSickList() {
        return sickList;
    }

    public void setSickList(List<AttendanceSick> sickList) {
        this.sickList = sickList;
    }
}
