// Stands in for the RTSP fork's Util: tells RTSP URIs apart.
package com.google.android.exoplayer2.util;

import android.net.Uri;

public final class Util {
    public static boolean isRtspUri(Uri uri) {
        return "rtsp".equalsIgnoreCase(uri.getScheme());
    }
}
