/*
 * A student's evaluation summary mapped by Gson: profile fields, two totals and the list of
 * evaluation entries.
 */
package com.ixmenia.cyc.Model.EvaluationBook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvaluationBookByStudentRes {
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("ProfileCode")
    @Expose
    private String profileCode;
    /**
     * Both totals default to 0 when missing. A share such as 8 of 10 must first check that
     * TotalEvaluation is not zero.
     */
    @SerializedName("TotalPass")
    @Expose
    private int totalPass;
    @SerializedName("TotalEvaluation")
    @Expose
    private int totalEvaluation;
    /**
     * The JSON key EvaluationList fills the field evaluationBookStudent.
     */
    @SerializedName("EvaluationList")
    @Expose
    private List<EvaluationBookStudent> evaluationBookStudent;

    public String getFullName() { return fullName; }

    public String getImage() { return image; }

    public String getDateOfBirth() { return dateOfBirth; }

    public String getProfileCode() { return profileCode; }

    public int getTotalPass() { return totalPass; }

    public int getTotalEvaluation() { return totalEvaluation; }

    public List<EvaluationBookStudent> getEvaluationBookStudent() { return evaluationBookStudent; }
}
