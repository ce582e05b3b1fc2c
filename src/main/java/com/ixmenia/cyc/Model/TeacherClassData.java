/*
 * A class entry with its id and name, the owning school's id and name, a role name and an image
 * link. Missing ids read as 0 and missing strings as null.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeacherClassData {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("SchoolId")
    @Expose
    private int schoolId;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    @SerializedName("RoleName")
    @Expose
    private String roleName;
    @SerializedName("ImageLink")
    @Expose
    private String imageLink;
    /**
     * Public, unannotated flag written directly, unlike the private parsed fields; each parsed
     * entry starts false.
     */
    public boolean isSelected;

    public int getId() { return id; }

    public String getName() { return name; }

    public int getSchoolId() { return schoolId; }

    public String getSchoolName() { return schoolName; }

    public String getRoleName() { return roleName; }

    public String getImageLink() { return imageLink; }
}
