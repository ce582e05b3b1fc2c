/*
 * One notice row as parsed by Gson: id, title, sender, type image, creation date and file name,
 * all kept as strings exactly as sent, plus a seen flag.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeResultData {
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("SenderName")
    @Expose
    private String senderName;
    @SerializedName("NoticeTypeImage")
    @Expose
    private String noticeTypeImage;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("FileName")
    @Expose
    private String fileName;
    /**
     * Public and also read through isSeen(); a missing IsSeen key leaves it false, so a notice
     * counts as unseen unless the server says otherwise.
     */
    @SerializedName("IsSeen")
    @Expose
    public boolean isSeen;

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getSenderName() { return senderName; }

    public String getNoticeTypeImage() { return noticeTypeImage; }

    public String getCreatedDate() { return createdDate; }

    public String getFileName() { return fileName; }

    public boolean isSeen() { return isSeen; }
}
