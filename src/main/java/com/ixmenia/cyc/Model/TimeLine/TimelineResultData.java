/*
 * One timeline post as parsed by Gson. It holds the author's ids, name, photo, role and class; the
 * content and creation date; like and approval state and counts; image, thumbnail and ratio lists;
 * and attached files. Two public unannotated fields, isLikedSet and likeCountCache, sit next to
 * the parsed like state and are written directly.
 */
package com.ixmenia.cyc.Model.TimeLine;

import com.ixmenia.cyc.Model.TimelinePostFileRes.TimeLinePostFileData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimelineResultData {
    @SerializedName("Id")
    @Expose
    private int id;
    @SerializedName("CreatedUserId")
    @Expose
    private int createdUserId;
    @SerializedName("UserName")
    @Expose
    private String userName;
    /**
     * The getter keeps the field's spelling, getUserPhotot, so callers must use that name.
     */
    @SerializedName("UserPhoto")
    @Expose
    private String userPhotot;
    @SerializedName("RoleName")
    @Expose
    private String roleName;
    @SerializedName("ClassName")
    @Expose
    private String className;
    @SerializedName("Content")
    @Expose
    private String content;
    @SerializedName("CreateDate")
    @Expose
    private String createDate;
    @SerializedName("IsLiked")
    @Expose
    private boolean liked;
    /**
     * Boxed Boolean, so a post without IsApproved makes isApproved return null; unboxing that into
     * a boolean throws NullPointerException.
     */
    @SerializedName("IsApproved")
    @Expose
    private Boolean approved;
    @SerializedName("LikeCount")
    @Expose
    private int likeCount;
    @SerializedName("CommentCount")
    @Expose
    private int commentCount;
    /**
     * Nothing here ties the lengths of the image, thumbnail and ratio lists together. Calling
     * thumbList.get(i) for each i of imageLists throws IndexOutOfBoundsException if fewer
     * thumbnails are sent.
     */
    @SerializedName("ImageLists")
    @Expose
    private List<String> imageLists;
    @SerializedName("ThumbList")
    @Expose
    private List<String> thumbList;
    @SerializedName("ImageRatios")
    @Expose
    private List<Double> imageRatios;
    @SerializedName("Files")
    @Expose
    private List<TimeLinePostFileData> files;
    /**
     * Both are public and unannotated. They start false and 0 on every parsed post, separately
     * from liked and likeCount.
     */
    public boolean isLikedSet;
    public int likeCountCache;

    public int getId() { return id; }

    public int getCreatedUserId() { return createdUserId; }

    public String getUserName() { return userName; }

    public String getUserPhotot() { return userPhotot; }

    public String getRoleName() { return roleName; }

    public String getClassName() { return className; }

    public String getContent() { return content; }

    public String getCreateDate() { return createDate; }

    public boolean isLiked() { return liked; }

    public Boolean isApproved() { return approved; }

    public int getLikeCount() { return likeCount; }

    public int getCommentCount() { return commentCount; }

    public List<String> getImageLists() { return imageLists; }

    public List<String> getThumbList() { return thumbList; }

    public List<Double> getImageRatios() { return imageRatios; }

    public List<TimeLinePostFileData> getFiles() { return files; }
}
