/*
 * Wraps the AndroidX permission calls behind static helpers, so a caller gets one boolean per
 * permission or starts a request. The storage check looks only at the write permission, while
 * PERMISSIONS_STORAGE asks for both read and write. The two audio methods are exact opposites, so
 * callers must mind which one they use.
 */
package com.ixmenia.cyc.MVP.Base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission checks of the chat attachments. The check... methods answer true when the permission
 * is missing.
 */
public class PermissionsUtils {
    /**
     * Passed as the permissions argument of requestPermissions. The user's answer comes back to
     * the activity's onRequestPermissionsResult under the same request code.
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean checkSelfForStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean checkSelfPermissionForAudioRecording(Activity activity) {
        // True when RECORD_AUDIO is not granted, matching the "missing" meaning of the storage
        // check.
        return !isAudioRecordingPermissionGranted(activity);
    }

    public static boolean isAudioRecordingPermissionGranted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
