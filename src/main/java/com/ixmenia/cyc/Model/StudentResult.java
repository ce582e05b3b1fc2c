/*
 * The reply's Data array becomes the student list, stored in listStudent; it is null when Data is
 * missing.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StudentResult {
    @SerializedName("Data")
    @Expose
    private List<StudentResultData> listStudent;

    public List<StudentResultData> getListStudent() { return listStudent; }
}
