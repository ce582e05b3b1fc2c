/*
 * Tuition detail reply that extends TuitionRes, so it also carries the id, class, month, date
 * range, total and remaining amount. It adds the student name, deposit and absence day counts, an
 * attendance report URL, line items and receipts.
 */
package com.ixmenia.cyc.Model.TuitionRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TuitionDetailRes extends TuitionRes {
    @SerializedName("StudentName")
    @Expose
    private String studentName;
    /**
     * The day counts are int and read 0 when absent.
     */
    @SerializedName("TotalDepositDays")
    @Expose
    private int totalDepositDays;
    @SerializedName("AbsentWithReason")
    @Expose
    private int absentWithReason;
    @SerializedName("AbsentWithNoReason")
    @Expose
    private int absentWithNoReason;
    @SerializedName("AttendanceReportUrl")
    @Expose
    private String attendanceReportUrl;
    /**
     * Both lists are null, not empty, when Details or Receipts is missing.
     */
    @SerializedName("Details")
    @Expose
    private List<Detail> details;
    @SerializedName("Receipts")
    @Expose
    private List<Receipt> receipts;

    public String getStudentName() { return studentName; }

    public int getTotalDepositDays() { return totalDepositDays; }

    public int getAbsentWithReason() { return absentWithReason; }

    public int getAbsentWithNoReason() { return absentWithNoReason; }

    public String getAttendanceReportUrl() { return attendanceReportUrl; }

    public List<Detail> getDetails() { return details; }

    public List<Receipt> getReceipts() { return receipts; }
}
