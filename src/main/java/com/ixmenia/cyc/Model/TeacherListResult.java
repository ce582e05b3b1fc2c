/*
 * Wraps a teacher list response from Gson: a success flag plus a list of TeacherListResultData
 * read from the key Data.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherListResult {
    @SerializedName("Success")
    @Expose
    private boolean success;
    /**
     * The field name differs from the key Data. A missing key leaves the list null, not empty.
     */
    @SerializedName("Data")
    @Expose
    private List<TeacherListResultData> teacherList;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<TeacherListResultData> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherListResultData> teacherList) {
        this.teacherList = teacherList;
    }
}
