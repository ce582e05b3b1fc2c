/*
 * True on API level 23 or newer, where runtime permission requests apply.
 */
package com.ixmenia.cyc.MVP.Chat.ChatService;

import android.os.Build;

public class ChatUtils {
    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
