/*
 * Holds one activity and asks it, with request code 1, for the record-audio permission; the answer
 * comes back through that activity's permission-result callback. hasMarshmallow reports whether
 * the device runs API 23 or later, where such runtime requests apply.
 */
package com.ixmenia.cyc.Utils.Permissions;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the microphone before a voice message is recorded.
 */
public class ChatPermissions {
    private final Activity activity;

    public ChatPermissions(Activity activity) {
        this.activity = activity;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void requestAudio() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }
}
