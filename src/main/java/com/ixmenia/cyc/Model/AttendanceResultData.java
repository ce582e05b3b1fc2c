/*
 * One student's attendance entry. The annotated fields, read by Gson, hold ids, name, image, the
 * absence and confirmation flags, the reason and the sick list. The public fields after them hold
 * screen state that the JSON keys in this class do not fill.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceResultData {

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("StudentProfileId")
    @Expose
    private int studentProfileId;

    @SerializedName("StudentName")
    @Expose
    private String studentName;

    /**
     * Backs isAbsent() and setAbsent(). It is separate from the public absent field, and nothing
     * in this class keeps the two in step.
     */
    @SerializedName("IsAbsent")
    @Expose
    private boolean isAbsent;

    @SerializedName("StudentImage")
    @Expose
    private String studentImage;

    @SerializedName("ReasonId")
    @Expose
    private int reasonId;

    @SerializedName("ReasonName")
    @Expose
    private String reasonName;

    @SerializedName("ReasonNote")
    @Expose
    private String reasonNote;

    @SerializedName("IsConfirmed")
    @Expose
    private boolean isConfirmed;

    /**
     * Id of the absence record, distinct from id and from studentProfileId; AttendanceSick entries
     * also carry an absentId.
     */
    @SerializedName("AbsentId")
    @Expose
    private int absentId;

    @SerializedName("SickList")
    @Expose
    private List<AttendanceSick> sickList;


    public boolean absent = false;
    /**
     * Starts as a fixed display label; no method in this class changes it.
     */
    public String status = "Hiện diện";
    /**
     * These booleans are independent and all start false; nothing here makes isHasReason and
     * isNoReason exclusive.
     */
    public boolean isHasReason = false;
    public boolean isNoReason      = false;
    public boolean isAttendance = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudentProfileId() {
        return studentProfileId;
    }

    public void setStudentProfileId(int studentProfileId) {
        this.studentProfileId = studentProfileId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    /**
     * Reads the JSON-backed isAbsent field, not the public absent flag.
     */
    public boolean isAbsent() {
        return isAbsent;
    }

    public void setAbsent(boolean absent) {
        isAbsent = absent;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public void setStudentImage(String studentImage) {
        this.studentImage = studentImage;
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

    public boolean isConfirmed() {
        return isConfirmed;
    }

    public void setConfirmed(boolean confirmed) {
        isConfirmed = confirmed;
    }

    public int getReasonId() {
        return reasonId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public int getAbsentId() {
        return absentId;
    }

    public void setAbsentId(int absentId) {
        this.absentId = absentId;
    }

    public List<AttendanceSick> getSickList() {
        return sickList;
    }

    public void setSickList(List<AttendanceSick> sickList) {
        this.sickList = sickList;
    }
}
