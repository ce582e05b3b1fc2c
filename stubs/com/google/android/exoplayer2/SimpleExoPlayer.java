// Stands in for ExoPlayer's SimpleExoPlayer (the app's RTSP fork): a plain player that keeps its source and play state; it decodes and renders nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.BaseMediaSource;

public class SimpleExoPlayer {
    private BaseMediaSource mediaSource;
    private boolean playWhenReady;

    public void prepare(BaseMediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void stop(boolean reset) {
        playWhenReady = false;
        if (reset) {
            mediaSource = null;
        }
    }

    public void release() {
        stop(true);
    }
}
