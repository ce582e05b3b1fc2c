// Stands in for chatkit's ImageLoader: the app loads each avatar, image and thumbnail the rows show.
package com.stfalcon.chatkit.commons;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String url, Object payload);
}
