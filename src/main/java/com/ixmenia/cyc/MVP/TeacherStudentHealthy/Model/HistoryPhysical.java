/*
 * Gson model for one recorded physical check of a student, carrying the raw measurements (age in
 * months, height, weight, BMI) and, for BMI, height and weight, a classified result as an id, a
 * display name and a string code. @SerializedName binds each field to its capitalised JSON key.
 * @Expose only takes effect when Gson is built to exclude fields without it. The class holds no
 * logic beyond getters and setters, so values arrive exactly as the server sends them.
 */
package com.ixmenia.cyc.MVP.TeacherStudentHealthy.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * When a JSON key is absent, Gson leaves the field at its Java default: 0 for ints, 0.0f for
 * floats and null for Strings.
 */
public class HistoryPhysical {
    /**
     * Record id; the history adapter passes the whole object, this id included, to the view
     * contract when a teacher taps edit.
     */
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("StudentProfileId")
    @Expose
    private int studentProfileId;
    /**
     * Kept as text; the history adapter parses it with the pattern yyyy-MM-dd'T'HH:mm:ss, so a
     * value in any other shape is not shown.
     */
    @SerializedName("CheckDate")
    @Expose
    private String checkDate;
    /**
     * Age in months at the check, read through getMontOfAge.
     */
    @SerializedName("MonthOfAge")
    @Expose
    private int montOfAge;
    @SerializedName("Height")
    @Expose
    private float height;
    @SerializedName("Weight")
    @Expose
    private float weight;
    /**
     * Stored as sent by the server; nothing here derives it from height and weight.
     */
    @SerializedName("BMI")
    @Expose
    private float bMI;
    @SerializedName("ConfirmUserName")
    @Expose
    private String confirmUserName;
    /**
     * Each measure's result comes as three parts: an Id, a Name shown as label text, and a Value
     * used as a code.
     */
    @SerializedName("BMIResultId")
    @Expose
    private int bMIResultId;
    @SerializedName("BMIResultName")
    @Expose
    private String bMIResultName;
    @SerializedName("HeightZScoreResultId")
    @Expose
    private int HeightZScoreResultId;
    @SerializedName("HeightZScoreResultName")
    @Expose
    private String heightZScoreResultName;
    @SerializedName("WeightZScoreResultId")
    @Expose
    private int weightZScoreResultId;
    @SerializedName("WeightZScoreResultName")
    @Expose
    private String weightZScoreResultName;
    @SerializedName("Notes")
    @Expose
    private String notes;
    /**
     * Server-side modification time as an unparsed string; the history adapter does not display
     * it.
     */
    @SerializedName("ModifiedDate")
    @Expose
    private String modifiedDate;
    /**
     * The history adapter colours the BMI label as normal only when this equals "0"; null or any
     * other string gets the not-normal colour.
     */
    @SerializedName("BMIResultValue")
    @Expose
    private String bMIResultValue;
    @SerializedName("HeightZScoreResultValue")
    @Expose
    private String heightZScoreResultValue;
    @SerializedName("WeightZScoreResultValue")
    @Expose
    private String weightZScoreResultValue;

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

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public int getMontOfAge() {
        return montOfAge;
    }

    public void setMontOfAge(int montOfAge) {
        this.montOfAge = montOfAge;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Accessor names keep the field's lowercase b, so getbMI is the BMI getter the adapter calls.
     */
    public float getbMI() {
        return bMI;
    }

    public void setbMI(float bMI) {
        this.bMI = bMI;
    }

    public String getConfirmUserName() {
        return confirmUserName;
    }

    public void setConfirmUserName(String confirmUserName) {
        this.confirmUserName = confirmUserName;
    }

    public int getbMIResultId() {
        return bMIResultId;
    }

    public void setbMIResultId(int bMIResultId) {
        this.bMIResultId = bMIResultId;
    }

    public String getbMIResultName() {
        return bMIResultName;
    }

    public void setbMIResultName(String bMIResultName) {
        this.bMIResultName = bMIResultName;
    }

    public int getHeightZScoreResultId() {
        return HeightZScoreResultId;
    }

    public void setHeightZScoreResultId(int heightZScoreResultId) {
        HeightZScoreResultId = heightZScoreResultId;
    }

    public String getHeightZScoreResultName() {
        return heightZScoreResultName;
    }

    public void setHeightZScoreResultName(String heightZScoreResultName) {
        this.heightZScoreResultName = heightZScoreResultName;
    }

    public int getWeightZScoreResultId() {
        return weightZScoreResultId;
    }

    public void setWeightZScoreResultId(int weightZScoreResultId) {
        this.weightZScoreResultId = weightZScoreResultId;
    }

    public String getWeightZScoreResultName() {
        return weightZScoreResultName;
    }

    public void setWeightZScoreResultName(String weightZScoreResultName) {
        this.weightZScoreResultName = weightZScoreResultName;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getbMIResultValue() {
        return bMIResultValue;
    }

    public void setbMIResultValue(String bMIResultValue) {
        this.bMIResultValue = bMIResultValue;
    }

    public String getHeightZScoreResultValue() {
        return heightZScoreResultValue;
    }

    public void setHeightZScoreResultValue(String heightZScoreResultValue) {
        this.heightZScoreResultValue = heightZScoreResultValue;
    }

    public String getWeightZScoreResultValue() {
        return weightZScoreResultValue;
    }

    public void setWeightZScoreResultValue(String weightZScoreResultValue) {
        this.weightZScoreResultValue = weightZScoreResultValue;
    }
}
