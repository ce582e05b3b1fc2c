// Stands in for the RTSP fork's RtspMediaSource: an RTSP stream for the plain player.
package com.google.android.exoplayer2.source.rtsp;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;

public final class RtspMediaSource extends BaseMediaSource {
    private RtspMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(RtspDefaultClient.Factory clientFactory) {
        }

        public RtspMediaSource createMediaSource(Uri uri) {
            return new RtspMediaSource(uri);
        }
    }
}
