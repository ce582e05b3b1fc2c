/*
 * Wraps a teacher class response from Gson: a success flag, the list of class data and a message
 * string.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TeacherClass {
    @SerializedName("Success")
    @Expose
    private boolean success;
    /**
     * The JSON key Data maps to classList. A missing or null Data leaves the list null even when
     * success is true.
     */
    @SerializedName("Data")
    @Expose
    private List<TeacherClassData> classList;
    @SerializedName("Message")
    @Expose
    private String message;


    /**
     * A primitive boolean, so a response without a Success key reads as false.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<TeacherClassData> getClassList() {
        return classList;
    }

    public void setClassList(List<TeacherClassData> classList) {
        this.classList = classList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
