/*
 * One child entry mapped by Gson, carrying profile, class and school ids and names. SchoolId is
 * held as a String while ClassId is an int.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Child {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("FullName")
    @Expose
    private String fullName;
    @SerializedName("GenderName")
    @Expose
    private String genderName;
    @SerializedName("Image")
    @Expose
    private String image;
    @SerializedName("StudentProfileId")
    @Expose
    private int studentProfileId;
    @SerializedName("ClassId")
    @Expose
    private int classId;
    @SerializedName("ClassName")
    @Expose
    private String className;
    @SerializedName("SchoolId")
    @Expose
    private String schoolId;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    public boolean isSelected;

    public int getId() { return id; }

    public String getFullName() { return fullName; }

    public String getGenderName() { return genderName; }

    public String getImage() { return image; }

    public int getStudentProfileId() { return studentProfileId; }

    public int getClassId() { return classId; }

    public String getClassName() { return className; }

    public String getSchoolId() { return schoolId; }

    public String getSchoolName() { return schoolName; }
}
