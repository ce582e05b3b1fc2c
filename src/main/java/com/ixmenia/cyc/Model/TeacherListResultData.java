/*
 * A teacher row with a name, role, subject and photo link, all strings as sent.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeacherListResultData {
    @SerializedName("TeacherName")
    @Expose
    private String teacherName;
    @SerializedName("RoleName")
    @Expose
    private String roleName;
    @SerializedName("SubjectName")
    @Expose
    private String subjectName;
    @SerializedName("TeacherImageLink")
    @Expose
    private String teacherImageLink;
    /**
     * Public, unannotated flag named isSelect, not isSelected as in the other classes; it starts
     * false and has no getter.
     */
    public boolean isSelect;

    public String getTeacherName() { return teacherName; }

    public String getRoleName() { return roleName; }

    public String getSubjectName() { return subjectName; }

    public String getTeacherImageLink() { return teacherImageLink; }
}
