/*
 * Holds one row of a chat contact list, either built by hand through setters or copied from a
 * ChatChanel by the converting constructor. It implements Serializable and stores only strings,
 * booleans and an int, so instances can go through Java serialization. The converting constructor
 * copies only values, not the channel object.
 */
package com.ixmenia.cyc.Model.Chat;

import java.io.Serializable;

public class ChatContact implements Serializable{

    public String Id;
    public String Name;

    public String Address;
    public String Phone;
    public String Image;
    public boolean IsOnline;
    public String LastMessage;
    public int UnreadMessageCount;
    public String DisplayUserType;
    public String Description;
    public boolean IsGroup;
    public String ChanelId;
    public String StudentName;
    public String SenderId;
    public String TypeName;
    public String TypeId;
    public boolean IsMuted;

    /**
     * Copies display values from a channel and fills the rest with fixed values. A channel with 3
     * clients gets the Description "3 thành viên". A channel whose client list is null keeps its
     * own description instead. A missing last message becomes an empty string, not null. IsOnline
     * is always true, UnreadMessageCount always 1, Id and SenderId always "0", and TypeName always
     * "Group", even when the channel's IsGroup flag is false. A null channel throws a
     * NullPointerException on the first getter call.
     */
    public ChatContact(ChatChanel chanel){
        this.Name = chanel.getChanelName();
        this.ChanelId = chanel.getChanelId();
        // size() is called before string concatenation, so a list of 0 clients still yields "0
        // thành viên".
        this.Description = chanel.getClients() != null ? (chanel.getClients().size() + " thành viên") : chanel.getDescription();
        this.IsGroup = chanel.isGroup();
        this.LastMessage = chanel.getLastMessage() == null ? "" : chanel.getLastMessage().getContentText();
        this.IsOnline = true;
        this.UnreadMessageCount = 1;
        // StudentName is set to the channel name, so both Name and StudentName hold the same value
        // for channel-built contacts.
        this.StudentName = chanel.getChanelName();
        this.SenderId = "0";
        this.Id = "0";
        this.TypeName = "Group";
        this.Image = chanel.getImage();
    }

    /**
     * Leaves every field at its default: null strings, false flags and an unread count of 0.
     */
    public ChatContact() {

    }

    public boolean isMuted() {
        return IsMuted;
    }

    public void setMuted(boolean muted) {
        IsMuted = muted;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public boolean isOnline() {
        return IsOnline;
    }

    public void setOnline(boolean online) {
        IsOnline = online;
    }

    public String getLastMessage() {
        return LastMessage;
    }

    public void setLastMessage(String lastMessage) {
        LastMessage = lastMessage;
    }

    public int getUnreadMessageCount() {
        return UnreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        UnreadMessageCount = unreadMessageCount;
    }

    public String getDisplayUserType() {
        return DisplayUserType;
    }

    public void setDisplayUserType(String displayUserType) {
        DisplayUserType = displayUserType;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isGroup() {
        return IsGroup;
    }

    public void setGroup(boolean group) {
        IsGroup = group;
    }
}
