/*
 * One uploaded timeline file with its path, thumbnail path and file group, all strings;
 * TimelineResultData lists these under Files, and TimelinePostFileRes wraps one.
 */
package com.ixmenia.cyc.Model.TimelinePostFileRes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeLinePostFileData {
    @SerializedName("Path")
    @Expose
    private String path;
    @SerializedName("ThumbPath")
    @Expose
    private String thumbPath;
    @SerializedName("FileGroup")
    @Expose
    private String fileGroup;

    public String getPath() { return path; }

    public String getThumbPath() { return thumbPath; }

    public String getFileGroup() { return fileGroup; }
}
