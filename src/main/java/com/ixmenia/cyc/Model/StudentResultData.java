/*
 * One student as parsed by Gson: an id, full name, date of birth, photo link and health note.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentResultData {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    /**
     * The date of birth stays the raw server string; no format is parsed or checked here.
     */
    @SerializedName("Dob")
    @Expose
    private String dob;
    @SerializedName("ImageLink")
    @Expose
    private String imageLink;
    @SerializedName("HealthNote")
    @Expose
    private String healthNote;

    public int getId() { return id; }

    public String getFullName() { return fullName; }

    public String getDob() { return dob; }

    public String getImageLink() { return imageLink; }

    public String getHealthNote() { return healthNote; }
}
