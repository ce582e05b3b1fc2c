// Stands in for ExoPlayer's DefaultRenderersFactory: the plain player has no renderers.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
