// Stands in for chatkit's MessageContentType, as the app's fork shows images, a video and the replied message.
package com.stfalcon.chatkit.commons.models;

import java.util.List;

public interface MessageContentType {
    interface Image extends IMessage {
        List<String> getImages();
    }

    interface Video extends IMessage {
        String getVideoUrl();

        String getVideoThumbUrl();

        double getVideoRatio();
    }

    interface Reply extends IMessage {
        IMessage getRefMessage();
    }
}
