/*
 * Shapes an outgoing chat message for Gson: ids, sender name, text and HTML bodies, creation date,
 * a revoked flag, a file string and an optional nested reply. Compared with ChatMessage, it has no
 * user type, sender image or system flag. Its files are one string rather than a list, and its
 * nested reference has this same type.
 */
package com.ixmenia.cyc.Model.Chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessagePost {
    @SerializedName("Id")
    @Expose
    public String Id;
    @SerializedName("ChanelId")
    @Expose
    public String ChanelId;
    @SerializedName("SenderId")
    @Expose
    public String SenderId;
    @SerializedName("SenderName")
    @Expose
    public String SenderName;
    @SerializedName("ContentText")
    @Expose
    public String ContentText;
    @SerializedName("ContentHtml")
    @Expose
    public String ContentHtml;
    @SerializedName("CreateDate")
    @Expose
    public String CreateDate;
    @SerializedName("IsRevoked")
    @Expose
    public boolean IsRevoked;
    /**
     * Serialized under the key FileMeta as a plain string. Any structure inside it is built by the
     * caller.
     */
    @SerializedName("FileMeta")
    @Expose
    public String FileMeta;
    /**
     * Nested post of the same type, so a reference can carry its own reference, and Gson writes
     * the whole chain.
     */
    @SerializedName("RefMessage")
    @Expose
    public ChatMessagePost RefMessage;
    @SerializedName("RefMessageId")
    @Expose
    public String RefMessageId;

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

    /**
     * getFiles and setFiles read and write the FileMeta field; no field named Files exists here.
     */
    public String getFiles() {
        return FileMeta;
    }

    public void setFiles(String files) {
        FileMeta = files;
    }

    public ChatMessagePost getRefMessage() {
        return RefMessage;
    }

    public void setRefMessage(ChatMessagePost refMessage) {
        RefMessage = refMessage;
    }

    public String getRefMessageId() {
        return RefMessageId;
    }

    public void setRefMessageId(String refMessageId) {
        RefMessageId = refMessageId;
    }
}
