/*
 * Holds one student's evaluation record for a month as Gson fills it from JSON. It covers identity
 * and profile data, four weekly flags and a monthly flag, attendance figures kept as text,
 * confirmation and reply details, and pass and evaluation totals. It implements Serializable and
 * declares no serialVersionUID. The JVM therefore computes one from the class shape, and adding or
 * removing a field makes earlier serialized copies unreadable. Primitive int fields keep 0 when
 * their key is absent or JSON null, while the Boolean and String fields stay null.
 */
package com.ixmenia.cyc.Model.EvaluationBook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EvaluationBookStudent implements Serializable {
    /**
     * An int, so an absent key leaves 0. Callers cannot tell a missing id from an id of zero.
     */
    @SerializedName("StudentProfileId")
    @Expose
    private int studentProfileId;
    @SerializedName("StudentFullName")
    @Expose
    private String studentFullName;
    @SerializedName("StudentFirstName")
    @Expose
    private String studentFirstName;
    @SerializedName("StudentLastName")
    @Expose
    private String studentLastName;
    @SerializedName("StudentImage")
    @Expose
    private String studentImage;
    @SerializedName("ProfileCode")
    @Expose
    private String profileCode;
    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("Month")
    @Expose
    private String month;
    /**
     * Boxed Boolean with three states: true, false, or null when the key is absent. Writing if
     * (getIsGoodWeek1()) throws a NullPointerException in the null case. Use
     * Boolean.TRUE.equals(...) instead.
     */
    @SerializedName("IsGoodWeek1")
    @Expose
    private Boolean isGoodWeek1;
    @SerializedName("IsGoodWeek2")
    @Expose
    private Boolean isGoodWeek2;
    @SerializedName("IsGoodWeek3")
    @Expose
    private Boolean isGoodWeek3;
    @SerializedName("IsGoodWeek4")
    @Expose
    private Boolean isGoodWeek4;
    /**
     * Kept as its own field, not derived from the four weekly flags. With weeks true, true, false
     * and true, this still holds whatever the JSON sent.
     */
    @SerializedName("IsGoodMonth")
    @Expose
    private Boolean isGoodMonth;
    /**
     * The day counts arrive as strings. Any arithmetic needs parsing, for example
     * Integer.parseInt("22"), and that throws on null or non-numeric text.
     */
    @SerializedName("TotalDays")
    @Expose
    private String totalDays;
    @SerializedName("AttendDays")
    @Expose
    private String attendDays;
    /**
     * Stored as text exactly as sent. It is not computed here from AttendDays and TotalDays, so it
     * may not match them.
     */
    @SerializedName("DiligencePercent")
    @Expose
    private String diligencePercent;
    /**
     * Keeps 0 when the record has not been confirmed and the key is absent or null. A null
     * ConfirmedDate or ConfirmedRemark is the clearer sign that no confirmation exists.
     */
    @SerializedName("ConfirmedByUserId")
    @Expose
    private int confirmedByUserId;
    /**
     * Dates are plain strings with no parsing or format check here. Parsing them belongs to the
     * caller.
     */
    @SerializedName("ConfirmedDate")
    @Expose
    private String confirmedDate;
    @SerializedName("ConfirmedRemark")
    @Expose
    private String confirmedRemark;
    /**
     * The reply fields work like the confirmation fields: 0 or null until a reply exists.
     */
    @SerializedName("ReplyByCustomerId")
    @Expose
    private int replyByCustomerId;
    @SerializedName("ReplyDate")
    @Expose
    private String replyDate;
    @SerializedName("ReplyRemark")
    @Expose
    private String replyRemark;
    /**
     * Record id as an int. An absent key leaves 0, which is indistinguishable from a real id of
     * zero.
     */
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("ModifiedDate")
    @Expose
    private String modifiedDate;
    /**
     * Both totals are ints that default to 0. A ratio such as totalPass / totalEvaluation divides
     * by zero when no evaluations were sent.
     */
    @SerializedName("TotalPass")
    @Expose
    private int totalPass;
    @SerializedName("TotalEvaluation")
    @Expose
    private int totalEvaluation;

    public String getStudentFullName() {
        return studentFullName;
    }

    public void setStudentFullName(String studentFullName) {
        this.studentFullName = studentFullName;
    }

    public String getStudentFirstName() {
        return studentFirstName;
    }

    public void setStudentFirstName(String studentFirstName) {
        this.studentFirstName = studentFirstName;
    }

    public String getStudentLastName() {
        return studentLastName;
    }

    public void setStudentLastName(String studentLastName) {
        this.studentLastName = studentLastName;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public void setStudentImage(String studentImage) {
        this.studentImage = studentImage;
    }

    public String getProfileCode() {
        return profileCode;
    }

    public void setProfileCode(String profileCode) {
        this.profileCode = profileCode;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getStudentProfileId() {
        return studentProfileId;
    }

    public void setStudentProfileId(int studentProfileId) {
        this.studentProfileId = studentProfileId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Returns the boxed value unchanged, so the null case passes straight to the caller.
     */
    public Boolean getIsGoodWeek1() {
        return isGoodWeek1;
    }

    public void setIsGoodWeek1(Boolean isGoodWeek1) {
        this.isGoodWeek1 = isGoodWeek1;
    }

    public Boolean getIsGoodWeek2() {
        return isGoodWeek2;
    }

    public void setIsGoodWeek2(Boolean isGoodWeek2) {
        this.isGoodWeek2 = isGoodWeek2;
    }

    public Boolean getIsGoodWeek3() {
        return isGoodWeek3;
    }

    public void setIsGoodWeek3(Boolean isGoodWeek3) {
        this.isGoodWeek3 = isGoodWeek3;
    }

    public Boolean getIsGoodWeek4() {
        return isGoodWeek4;
    }

    public void setIsGoodWeek4(Boolean isGoodWeek4) {
        this.isGoodWeek4 = isGoodWeek4;
    }

    public Boolean getIsGoodMonth() {
        return isGoodMonth;
    }

    public void setIsGoodMonth(Boolean isGoodMonth) {
        this.isGoodMonth = isGoodMonth;
    }

    /**
     * No formatting is applied. The string is returned exactly as received.
     */
    public String getDiligencePercent() {
        return diligencePercent;
    }

    public void setDiligencePercent(String diligencePercent) {
        this.diligencePercent = diligencePercent;
    }

    public String getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(String totalDays) {
        this.totalDays = totalDays;
    }

    public String getAttendDays() {
        return attendDays;
    }

    public void setAttendDays(String attendDays) {
        this.attendDays = attendDays;
    }

    public int getConfirmedByUserId() {
        return confirmedByUserId;
    }

    public void setConfirmedByUserId(int confirmedByUserId) {
        this.confirmedByUserId = confirmedByUserId;
    }

    public String getConfirmedDate() {
        return confirmedDate;
    }

    public void setConfirmedDate(String confirmedDate) {
        this.confirmedDate = confirmedDate;
    }

    public String getConfirmedRemark() {
        return confirmedRemark;
    }

    public void setConfirmedRemark(String confirmedRemark) {
        this.confirmedRemark = confirmedRemark;
    }

    public int getReplyByCustomerId() {
        return replyByCustomerId;
    }

    public void setReplyByCustomerId(int replyByCustomerId) {
        this.replyByCustomerId = replyByCustomerId;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public void setReplyDate(String replyDate) {
        this.replyDate = replyDate;
    }

    public String getReplyRemark() {
        return replyRemark;
    }

    public void setReplyRemark(String replyRemark) {
        this.replyRemark = replyRemark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getTotalPass() {
        return totalPass;
    }

    public void setTotalPass(int totalPass) {
        this.totalPass = totalPass;
    }

    public int getTotalEvaluation() {
        return totalEvaluation;
    }

    public void setTotalEvaluation(int totalEvaluation) {
        this.totalEvaluation = totalEvaluation;
    }
}
