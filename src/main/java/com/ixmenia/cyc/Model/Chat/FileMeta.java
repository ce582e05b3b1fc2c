/*
 * Read-only metadata of a chat file, mapped by Gson from server JSON. Annotated with @Expose,
 * these fields are also kept by a Gson built with excludeFieldsWithoutExposeAnnotation. A missing
 * key leaves Size and Ratio at 0 and the strings null.
 */
package com.ixmenia.cyc.Model.Chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileMeta {
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Size")
    @Expose
    private long size;
    @SerializedName("Ext")
    @Expose
    private String ext;
    @SerializedName("Ratio")
    @Expose
    private double ratio;
    @SerializedName("Path")
    @Expose
    private String path;
    @SerializedName("ThumbPath")
    @Expose
    private String thumbPath;
    @SerializedName("FileGroup")
    @Expose
    private String fileGroup;

    public String getName() { return name; }

    public long getSize() { return size; }

    public String getExt() { return ext; }

    public double getRatio() { return ratio; }

    public String getPath() { return path; }

    public String getThumbPath() { return thumbPath; }

    public String getFileGroup() { return fileGroup; }
}
