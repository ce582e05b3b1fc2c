/*
 * Holds one chat message as Gson builds it from JSON, each field filled from the exact,
 * case-sensitive key in its @SerializedName. @Expose only matters when the Gson instance is built
 * to exclude fields without it. Fields typed Object take whatever JSON shape arrives. With Gson's
 * default settings that is a String, Boolean, Double, a map for a nested object, or null. Only the
 * three typed fields need their JSON values to fit String or FileMeta.
 */
package com.ixmenia.cyc.Model.ChatRes;

import com.ixmenia.cyc.Model.Chat.FileMeta;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("SenderId")
    @Expose
    private String senderId;
    /**
     * Declared as Object, so callers must check the runtime type before casting. A JSON string
     * gives a String here, and a JSON number gives a Double.
     */
    @SerializedName("SenderName")
    @Expose
    private Object senderName;
    @SerializedName("ContentText")
    @Expose
    private Object contentText;
    @SerializedName("ContentHtml")
    @Expose
    private String contentHtml;
    /**
     * The JSON key is matched exactly as "ChanelId". Renaming the Java field changes nothing, but
     * editing the annotation string changes which key fills it.
     */
    @SerializedName("ChanelId")
    @Expose
    private String chanelId;
    @SerializedName("CreateDate")
    @Expose
    private Object createDate;
    @SerializedName("Seen")
    @Expose
    private Object seen;
    /**
     * A nested JSON object is mapped into FileMeta. An absent key or a JSON null leaves the field
     * null.
     */
    @SerializedName("FileMeta")
    @Expose
    private FileMeta fileMeta;
    @SerializedName("IsRevoked")
    @Expose
    private Object isRevoked;
    /**
     * Under Gson's default Object handling, a numeric id such as 42 arrives as the Double 42.0,
     * not as an Integer.
     */
    @SerializedName("Id")
    @Expose
    private Object id;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public Object getSenderName() {
        return senderName;
    }

    public void setSenderName(Object senderName) {
        this.senderName = senderName;
    }

    public Object getContentText() {
        return contentText;
    }

    public void setContentText(Object contentText) {
        this.contentText = contentText;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getChanelId() {
        return chanelId;
    }

    public void setChanelId(String chanelId) {
        this.chanelId = chanelId;
    }

    public Object getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }

    public Object getSeen() {
        return seen;
    }

    public void setSeen(Object seen) {
        this.seen = seen;
    }

    public FileMeta getFileMeta() {
        return fileMeta;
    }

    public void setFileMeta(FileMeta fileMeta) {
        this.fileMeta = fileMeta;
    }

    public Object getIsRevoked() {
        return isRevoked;
    }

    public void setIsRevoked(Object isRevoked) {
        this.isRevoked = isRevoked;
    }

    /**
     * Returns the raw Object. Code that needs an integer must convert it, for example ((Number)
     * getId()).intValue(), and must handle null.
     */
    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }
}
