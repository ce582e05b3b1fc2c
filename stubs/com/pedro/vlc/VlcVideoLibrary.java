// Stands in for pedro's VlcVideoLibrary (a libVLC stream player): takes the stream URL and reports it playing; it decodes nothing, the TextureView stays a plain surface.
package com.pedro.vlc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import java.util.List;

public class VlcVideoLibrary {
    private final VlcListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VlcVideoLibrary(Context context, VlcListener listener, TextureView textureView) {
        this.listener = listener;
    }

    public void setOptions(List<String> options) {
    }

    public void play(String url) {
        handler.post(listener::onComplete);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
