/*
 * Maps one chat channel from JSON through Gson: ids, a modification date string, the latest
 * message, a group flag, its clients, a last-subscribe string, an unread count and display data.
 * ChatContact reads the name, id, clients, description, group flag, last message and image from it
 * to build a contact row. Every field is public and also has a getter and setter, so callers can
 * reach the same value either way.
 */
package com.ixmenia.cyc.Model.Chat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatChanel {

    @SerializedName("Id")
    @Expose
    public String Id;
    @SerializedName("ChanelId")
    @Expose
    public String ChanelId;
    /**
     * Kept as the raw string from JSON; nothing here parses or checks its date format.
     */
    @SerializedName("ModifiedDate")
    @Expose
    public String ModifiedDate;
    /**
     * Nested ChatMessage object, or null when the key is absent or null; ChatContact checks for
     * null before reading its ContentText.
     */
    @SerializedName("LastMessage")
    @Expose
    public ChatMessage LastMessage;
    @SerializedName("IsGroup")
    @Expose
    public boolean IsGroup;
    /**
     * When this list is non-null, ChatContact uses its size as the member count in its
     * description, even if the list is empty; only a null list makes it fall back to Description.
     */
    @SerializedName("Clients")
    @Expose
    public List<ChatClient> Clients;
    @SerializedName("LastSubcribe")
    @Expose
    public String LastSubcribe;
    /**
     * A primitive int, so a missing key leaves it at 0 rather than null.
     */
    @SerializedName("UnreadMessageCount")
    @Expose
    public int UnreadMessageCount;
    @SerializedName("Description")
    @Expose
    public String Description;
    @SerializedName("Image")
    @Expose
    public String Image;
    @SerializedName("ChanelName")
    @Expose
    public String ChanelName;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getChanelId() {
        return ChanelId;
    }

    public void setChanelId(String chanelId) {
        ChanelId = chanelId;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public ChatMessage getLastMessage() {
        return LastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        LastMessage = lastMessage;
    }

    public boolean isGroup() {
        return IsGroup;
    }

    public void setGroup(boolean group) {
        IsGroup = group;
    }

    public List<ChatClient> getClients() {
        return Clients;
    }

    public void setClients(List<ChatClient> clients) {
        Clients = clients;
    }

    public String getLastSubcribe() {
        return LastSubcribe;
    }

    public void setLastSubcribe(String lastSubcribe) {
        LastSubcribe = lastSubcribe;
    }

    public int getUnreadMessageCount() {
        return UnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        UnreadMessageCount = unreadMessageCount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getChanelName() {
        return ChanelName;
    }

    public void setChanelName(String chanelName) {
        ChanelName = chanelName;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
