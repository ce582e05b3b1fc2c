/*
 * Chat participant for ChatKit, whose id, name and avatar are returned through the IUser getters.
 */
package com.ixmenia.cyc.Model;

import com.stfalcon.chatkit.commons.models.IUser;

public class User implements IUser {
    private String id, name, avatar;
    /**
     * Every field is set only in the constructor and there are no setters, so a User does not
     * change after creation.
     */
    private boolean online;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() { return id; }

    @Override
    public String getName() { return name; }

    @Override
    public String getAvatar() { return avatar; }
}
