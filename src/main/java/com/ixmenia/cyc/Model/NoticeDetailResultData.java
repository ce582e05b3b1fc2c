/*
 * Maps the detail of one notice from JSON through Gson. It holds a title, body text, school name,
 * creation date, a background image URL, a notice-type image, an attached file's URL, name and
 * download URL, a public flag, two counters, and a group of target fields. Every field is private
 * and reached only through its getter and setter, and all strings are stored as received without
 * parsing or validation.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeDetailResultData {

    /**
     * Boxed Integer, unlike the int counters below, so an absent or null TargetId stays null.
     * Unboxing it into an int without a check throws a NullPointerException.
     */
    @SerializedName("TargetId")
    @Expose
    private Integer targetId;
    @SerializedName("BackgroundUrl")
    @Expose
    private String backgroundUrl;
    /**
     * TargetModule, TargetArea, TargetAction and TargetType are four independent strings. Nothing
     * here checks their values or how they relate.
     */
    @SerializedName("TargetModule")
    @Expose
    private String targetModule;
    @SerializedName("TargetArea")
    @Expose
    private String targetArea;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("TargetAction")
    @Expose
    private String targetAction;
    @SerializedName("SchoolName")
    @Expose
    private String schoolName;
    @SerializedName("ContentText")
    @Expose
    private String contentText;
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("CreatedDate")
    @Expose
    private String createdDate;
    @SerializedName("TargetType")
    @Expose
    private String targetType;
    /**
     * A primitive boolean, so a missing key reads as false.
     */
    @SerializedName("IsPublic")
    @Expose
    private boolean isPublic;
    /**
     * Both counters are primitive ints that default to 0 when the key is missing. Nothing ties
     * them together, so a seenCount of 25 with a targetCount of 20 is stored as is.
     */
    @SerializedName("SeenCount")
    @Expose
    private int seenCount;
    @SerializedName("TargetCount")
    @Expose
    private int targetCount;
    /**
     * FileUrl, FileName and FileDownloadUrl are mapped separately. Any one may be null while the
     * others are set.
     */
    @SerializedName("FileUrl")
    @Expose
    private String fileUrl;
    @SerializedName("FileName")
    @Expose
    private String fileName;
    @SerializedName("FileDownloadUrl")
    @Expose
    private String fileDownloadUrl;
    @SerializedName("NoticeTypeImage")
    @Expose
    private String noticeTypeImage;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public Integer getTargetId() {
        return targetId;
    }

    public void setTargetId(Integer targetId) {
        this.targetId = targetId;
    }

    public String getTargetModule() {
        return targetModule;
    }

    public void setTargetModule(String targetModule) {
        this.targetModule = targetModule;
    }

    public String getTargetArea() {
        return targetArea;
    }

    public void setTargetArea(String targetArea) {
        this.targetArea = targetArea;
    }

    public String getTargetAction() {
        return targetAction;
    }

    public void setTargetAction(String targetAction) {
        this.targetAction = targetAction;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * The setter is named setPublic, but Gson binds the field isPublic to the key IsPublic through
     * the annotation, not through accessor names.
     */
    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public void setSeenCount(int seenCount) {
        this.seenCount = seenCount;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getNoticeTypeImage() {
        return noticeTypeImage;
    }

    public void setNoticeTypeImage(String noticeTypeImage) {
        this.noticeTypeImage = noticeTypeImage;
    }
}
