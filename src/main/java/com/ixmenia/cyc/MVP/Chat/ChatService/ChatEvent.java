/*
 * Carries one chat event as up to two payloads of the same type T, plus an int type code saying
 * which event it is. The codes cover channel and message updates, connection state, group changes
 * and loading more messages. Their values do not follow declaration order: for example,
 * CHAT_RECONNECTED is 15 while the group codes start at 12. Receivers should therefore compare
 * against the constants.
 */
package com.ixmenia.cyc.MVP.Chat.ChatService;

public class ChatEvent<T> {
    public static final int CHAT_RECEIVE_RECENT_CHANELS = 0;
    public static final int CHAT_CONTACT = 1;
    public static final int CHAT_LASTED_MESSAGE_FOR_CHANEL = 2;
    public static final int CHAT_NEW_MESSAGE_FOR_CURRENT_CHANEL = 3;
    public static final int CHAT_CURRENT_CHANEL_TYPING = 4;
    public static final int CHAT_NEW_MESSAGE_COUNT = 5;
    public static final int CHAT_CHANEL_ONLINE = 6;

    public static final int CHAT_NEW_MESSAGE = 7;
    public static final int CHAT_PARTNER_MESSAGE_REVOKED = 8;

    public static final int CHAT_CONNECTED = 9;
    public static final int CHAT_DISCONNECTED = 10;
    public static final int CHAT_RECONNECTING = 11;
    public static final int CHAT_RECONNECTED = 15;

    public static final int CHAT_GROUP_ADDED = 12;
    public static final int CHAT_GROUP_NAME_CHANGED = 13;
    public static final int CHAT_GROUP_BE_KICKED_OUT = 14;
    public static final int CHAT_GROUP_REMOVED = 16;
    public static final int CHAT_GROUP_REMOVE_MEMBER = 17;
    public static final int CHAT_GROUP_OWNER_CHANGED = 18;
    public static final int CHAT_LEAVE_GROUP = 19;
    public static final int CHAT_SET_MUTE = 20;
    public static final int CHAT_GROUP_EXISTING = 21;

    public static final int CHAT_LOAD_MORE_MESSAGE = 22;
    T data;
    T data2;

    /**
     * Leaves type at its default of 0, which reads as CHAT_RECEIVE_RECENT_CHANELS.
     */
    public ChatEvent(T object) {
        this.data = object;
    }

    public ChatEvent(T object, int type) {
        this.data = object;
        this.type = type;
    }

    /**
     * Both payloads share T, so payloads of unrelated types need a common supertype such as
     * Object.
     */
    public ChatEvent(T object, T object2, int type) {
        this.data = object;
        this.data2 = object2;
        this.type = type;
    }

    /**
     * This initializer runs before any constructor body, so the two constructors that take a type
     * overwrite this 0.
     */
    int type = 0;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public T getData2() {
        return data2;
    }

    public void setData2(T data2) {
        this.data2 = data2;
    }

    public int getType() {
        return type;
    }

    public void setType(int relaoadType) {
        this.type = relaoadType;
    }
}
