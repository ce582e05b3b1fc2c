/*
 * Describes one participant of a chat channel: a connection id, channel and sender ids, a state, a
 * user type, a display name, an unread count and a numeric class id. ChatChanel holds a list of
 * these, and ChatContact counts that list.
 */
package com.ixmenia.cyc.Model.Chat;

public class ChatClient {

    /**
     * No field carries SerializedName, so any JSON mapping matches keys to these field names
     * exactly as written.
     */
    public String ConnectionId;
    public String ChanelId;
    public String SenderId;
    public String State;
    public String UserType;
    public String SenderName;
    /**
     * Both ints default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    public int UnreadMessageCount;
    public int ClassId;

    public String getConnectionId() {
        return ConnectionId;
    }

    public void setConnectionId(String connectionId) {
        ConnectionId = connectionId;
    }

    public String getChanelId() {
        return ChanelId;
    }

    public void setChanelId(String chanelId) {
        ChanelId = chanelId;
    }

    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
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

    public int getUnreadMessageCount() {
        return UnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        UnreadMessageCount = unreadMessageCount;
    }

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }
}
