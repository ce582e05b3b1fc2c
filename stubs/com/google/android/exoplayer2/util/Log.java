// Stands in for ExoPlayer's Log: passes to Android's log.
package com.google.android.exoplayer2.util;

public final class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
