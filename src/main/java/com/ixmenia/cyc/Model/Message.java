/*
 * Chat message model that the ChatKit list and its User type read through the overridden getters.
 * A message can carry text, images, a video, a file reference, a quoted earlier message, and
 * system or revoked flags. Every field starts unset and is filled through setters. Any content not
 * set reads as null or false, and the video ratio reads as 0.
 */
package com.ixmenia.cyc.Model;

import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.util.Date;
import java.util.List;

public class Message implements IMessage, MessageContentType.Image, MessageContentType.Video, MessageContentType.Reply {
    private String id, text, audio, file;
    private User user;
    private Date createdAt;
    private boolean systemMessage, revoke;
    private ChatVideo video;
    private List<String> images;
    /**
     * The quoted message is itself a Message, so a reply can nest further replies; null means
     * nothing is quoted.
     */
    private Message refMessage;

    public Message() {
    }

    /**
     * Leaves createdAt null and every media field and flag at its default; fill them afterwards
     * through the setters.
     */
    public Message(String id, User user, String text) {
        this.id = id;
        this.user = user;
        this.text = text;
    }

    @Override
    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    @Override
    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    @Override
    public User getUser() { return user; }

    public void setUser(User user) { this.user = user; }

    @Override
    public Date getCreatedAt() { return createdAt; }

    public void setCreatedAt(Date createdAt) { this.createdAt = createdAt; }

    public void setSystemMessage(boolean systemMessage) { this.systemMessage = systemMessage; }

    public boolean isRevoke() { return revoke; }

    public void setRevoke(boolean revoke) { this.revoke = revoke; }

    public ChatVideo getVideo() { return video; }

    public void setVideo(ChatVideo video) { this.video = video; }

    /**
     * Each video getter checks for a missing video and returns null URLs or a ratio of 0 instead
     * of throwing NullPointerException. They read ChatVideo's private fields directly, which Java
     * allows from the enclosing class.
     */
    @Override
    public String getVideoUrl() { return video == null ? null : video.videoUrl; }

    @Override
    public String getVideoThumbUrl() { return video == null ? null : video.thumbUrl; }

    @Override
    public double getVideoRatio() { return video == null ? 0 : video.ratio; }

    public void setAudio(String audio) { this.audio = audio; }

    public String getFile() { return file; }

    public void setFile(String file) { this.file = file; }

    @Override
    public List<String> getImages() { return images; }

    public void setImages(List<String> images) { this.images = images; }

    @Override
    public Message getRefMessage() { return refMessage; }

    public void setRefMessage(Message refMessage) { this.refMessage = refMessage; }

    /**
     * Has no setters, so all three values are fixed by the constructor; ratio is a double that
     * Message.getVideoRatio returns.
     */
    public static class ChatVideo {
        private String videoUrl, thumbUrl;
        private double ratio;

        public ChatVideo(String videoUrl, String thumbUrl, double ratio) {
            this.videoUrl = videoUrl;
            this.thumbUrl = thumbUrl;
            this.ratio = ratio;
        }

        public String getVideoUrl() { return videoUrl; }
    }
}
