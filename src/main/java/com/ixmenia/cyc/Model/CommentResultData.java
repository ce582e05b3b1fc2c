/*
 * One comment as Gson maps it: author name and image, text and creation date.
 */
package com.ixmenia.cyc.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentResultData {
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("UserImage")
    @Expose
    private String userImage;
    @SerializedName("ContentText")
    @Expose
    private String contentText;
    /**
     * Kept as the raw server string; any formatting is left to the caller.
     */
    @SerializedName("CreateDate")
    @Expose
    private String createDate;

    public String getUserName() { return userName; }

    public String getUserImage() { return userImage; }

    public String getContentText() { return contentText; }

    public String getCreateDate() { return createDate; }
}
