/*
 * Class details mapped by Gson: id, name, student count, semester, image urls, teachers, a camera
 * flag and a list of RTSPUrlsObject entries.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClassDetailResultData {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("TotalStudent")
    @Expose
    private int totalStudent;
    @SerializedName("SemesterName")
    @Expose
    private String semesterName;
    @SerializedName("Images")
    @Expose
    private List<String> images;
    @SerializedName("Teachers")
    @Expose
    private List<TeacherResultData> teachers;
    /**
     * A boxed Boolean, so a missing AllowCamera stays null rather than false. Unboxing it directly
     * can throw a NullPointerException.
     */
    @SerializedName("AllowCamera")
    @Expose
    private Boolean allowCamera;
    @SerializedName("RTSP_Urls")
    @Expose
    private List<RTSPUrlsObject> rTSP_Urls;

    public int getId() { return id; }

    public String getName() { return name; }

    public int getTotalStudent() { return totalStudent; }

    public String getSemesterName() { return semesterName; }

    public List<String> getImages() { return images; }

    public List<TeacherResultData> getTeachers() { return teachers; }

    public Boolean getAllowCamera() { return allowCamera; }

    /**
     * The getter name follows the field name rTSP_Urls.
     */
    public List<RTSPUrlsObject> getrTSP_Urls() { return rTSP_Urls; }
}
