/*
 * Detailed child profile as Gson maps it: ids, name, birth date, gender, image, class and semester
 * names, a health note and a report link, plus a nested guardian list. Every value is exposed
 * through a getter only, so the object stays as parsed.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChildInfo {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("StudentProfileId")
    @Expose
    private int studentProfileId;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    /**
     * Kept as the raw server string, with no date parsing here.
     */
    @SerializedName("DateOfBirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("GenderName")
    @Expose
    private String genderName;
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("ClassName")
    @Expose
    private String className;
    @SerializedName("SemesterName")
    @Expose
    private String semesterName;
    @SerializedName("HealthNote")
    @Expose
    private String healthNote;
    @SerializedName("HealthChartReportUrl")
    @Expose
    private String healthChartReportUrl;
    /**
     * Parsed into ChildGuardian objects, each with isSelect false. The list is null if the key is
     * missing.
     */
    @SerializedName("Guardians")
    @Expose
    private List<ChildGuardian> guardians;

    public int getId() { return id; }

    public int getStudentProfileId() { return studentProfileId; }

    public String getFullName() { return fullName; }

    public String getDateOfBirth() { return dateOfBirth; }

    public String getGenderName() { return genderName; }

    public String getImage() { return image; }

    public String getClassName() { return className; }

    public String getSemesterName() { return semesterName; }

    public String getHealthNote() { return healthNote; }

    public String getHealthChartReportUrl() { return healthChartReportUrl; }

    public List<ChildGuardian> getGuardians() { return guardians; }
}
