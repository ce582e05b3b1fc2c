/*
 * Pairs the chat detail screen with its presenter: the presenter uploads files, the view receives
 * their metadata.
 */
package com.ixmenia.cyc.MVP.Chat.ChatDetail;

import com.ixmenia.cyc.Model.Chat.FileMeta;

import java.io.File;

public interface ChatDetailContract {
    interface View {
        void messengerPostFileSuccess(FileMeta mFileMeta);
    }

    interface Presenter {
        void messengerPostFile(String senderId, String chanelId, File file, String type);
    }
}
