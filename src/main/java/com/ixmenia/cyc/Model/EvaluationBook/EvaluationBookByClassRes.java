/*
 * Holds one class-level evaluation result: a rating, a text verdict and the students it covers,
 * all filled by Gson from JSON keys. It derives nothing itself.
 */
package com.ixmenia.cyc.Model.EvaluationBook;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EvaluationBookByClassRes {
    /**
     * A primitive float stays 0.0 when "Rate" is absent or null, so a missing rating looks the
     * same as a real zero.
     */
    @SerializedName("Rate")
    @Expose
    private float rate;
    @SerializedName("Evaluate")
    @Expose
    private String evaluate;
    /**
     * Stays null when "StudentList" is absent, so callers must check for null before iterating. An
     * empty JSON array gives an empty list.
     */
    @SerializedName("StudentList")
    @Expose
    private List<EvaluationBookStudent> evaluationBookStudent = null;

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }


    public List<EvaluationBookStudent> getEvaluationBookStudent() {
        return evaluationBookStudent;
    }

    public void setEvaluationBookStudent(List<EvaluationBookStudent> evaluationBookStudent) {
        this.evaluationBookStudent = evaluationBookStudent;
    }
}
