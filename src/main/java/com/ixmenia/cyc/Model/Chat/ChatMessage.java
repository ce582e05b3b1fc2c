/*
 * Maps one chat message from JSON through Gson: sender identity, text and HTML bodies, channel,
 * creation date, a revoked flag, attached file metadata, an optional quoted message and a
 * system-message flag. RefMessage has the same type, so a reply can nest another full message with
 * its own reference. ChatContact reads ContentText from a channel's last message to show as a
 * preview. getSenderCode joins the user type and sender id into one key.
 */
package com.ixmenia.cyc.Model.Chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessage {

    @SerializedName("Id")
    @Expose
    public String Id;
    @SerializedName("SenderId")
    @Expose
    public String SenderId;
    @SerializedName("UserType")
    @Expose
    public String UserType;
    @SerializedName("SenderName")
    @Expose
    public String SenderName;
    /**
     * ContentText and ContentHtml are separate fields; nothing here derives one from the other.
     */
    @SerializedName("ContentText")
    @Expose
    public String ContentText;
    @SerializedName("SenderImage")
    @Expose
    public String SenderImage;
    @SerializedName("ContentHtml")
    @Expose
    public String ContentHtml;
    @SerializedName("ChanelId")
    @Expose
    public String ChanelId;
    @SerializedName("CreateDate")
    @Expose
    public String CreateDate;
    @SerializedName("IsRevoked")
    @Expose
    public boolean IsRevoked;
    /**
     * A list of FileMeta objects. ChatMessagePost sends its files as a single string under a
     * different key.
     */
    @SerializedName("Files")
    @Expose
    public List<FileMeta> Files;
    /**
     * Recursive reference. Gson builds nested messages as deep as the JSON goes, and the object is
     * null when the key is absent. RefMessageId is mapped separately and is not checked against
     * RefMessage's Id.
     */
    @SerializedName("RefMessage")
    @Expose
    public ChatMessage RefMessage;
    @SerializedName("RefMessageId")
    @Expose
    public String RefMessageId;
    @SerializedName("IsSystemMessage")
    @Expose
    public boolean IsSystemMessage;

    public String getSenderImage() {
        return SenderImage;
    }

    public void setSenderImage(String senderImage) {
        SenderImage = senderImage;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getContentText() {
        return ContentText;
    }

    public void setContentText(String contentText) {
        ContentText = contentText;
    }

    public String getContentHtml() {
        return ContentHtml;
    }

    public void setContentHtml(String contentHtml) {
        ContentHtml = contentHtml;
    }

    public String getChanelId() {
        return ChanelId;
    }

    public void setChanelId(String chanelId) {
        ChanelId = chanelId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public boolean isRevoked() {
        return IsRevoked;
    }

    public void setRevoked(boolean revoked) {
        IsRevoked = revoked;
    }

    public List<FileMeta> getFiles() {
        return Files;
    }

    public void setFiles(List<FileMeta> files) {
        Files = files;
    }

    public ChatMessage getRefMessage() {
        return RefMessage;
    }

    public void setRefMessage(ChatMessage refMessage) {
        RefMessage = refMessage;
    }

    public String getRefMessageId() {
        return RefMessageId;
    }

    public void setRefMessageId(String refMessageId) {
        RefMessageId = refMessageId;
    }

    /**
     * Concatenates without a separator, so UserType "T" and SenderId "12" give "T12". A null part
     * appears as the text "null", and different pairs can produce the same code, such as "T1" with
     * "23" and "T12" with "3".
     */
    public String getSenderCode() { return UserType + SenderId;}

    public boolean isSystemMessage() {
        return IsSystemMessage;
    }

    public void setSystemMessage(boolean systemMessage) {
        IsSystemMessage = systemMessage;
    }
}
