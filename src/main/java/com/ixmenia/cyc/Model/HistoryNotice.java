/*
 * Sent-notice record mapped by Gson: id, date, title, content, target, public flag, seen and sent
 * counts, and a file url. Getters only, so it stays as parsed.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HistoryNotice {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Content")
    @Expose
    private String content;
    @SerializedName("TargetUser")
    @Expose
    private String targetUser;
    @SerializedName("IsPublic")
    @Expose
    private boolean isPublic;
    /**
     * Both counts default to 0 when missing. A seen share such as 3 of 12 must first check that
     * TotalSent is not zero.
     */
    @SerializedName("SeenCount")
    @Expose
    private int seenCount;
    @SerializedName("TotalSent")
    @Expose
    private int totalSent;
    @SerializedName("FileUrl")
    @Expose
    private String fileUrl;

    public int getId() { return id; }

    public String getDate() { return date; }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public String getTargetUser() { return targetUser; }

    public boolean isPublic() { return isPublic; }

    public int getSeenCount() { return seenCount; }

    public int getTotalSent() { return totalSent; }

    public String getFileUrl() { return fileUrl; }
}
