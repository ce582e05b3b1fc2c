/*
 * A teacher contact row with a name, role, subject, phone number and image link, all kept as
 * strings.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeacherResultData {
    @SerializedName("TeacherName")
    @Expose
    private String teacherName;
    @SerializedName("RoleName")
    @Expose
    private String roleName;
    @SerializedName("SubjectName")
    @Expose
    private String subjectName;
    /**
     * Kept as a String, so leading zeros and plus signs in the number survive parsing, which they
     * would not as a numeric type.
     */
    @SerializedName("PhoneNo")
    @Expose
    private String phoneNo;
    @SerializedName("ImageLink")
    @Expose
    private String imageLink;

    public String getTeacherName() { return teacherName; }

    public String getRoleName() { return roleName; }

    public String getSubjectName() { return subjectName; }

    public String getPhoneNo() { return phoneNo; }

    public String getImageLink() { return imageLink; }
}
