// Stands in for android-gif-drawable's InputSource: where a GIF comes from, decoded here to its first frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class InputSource {
    abstract Bitmap decode();

    public static class ResourcesSource extends InputSource {
        private final Resources resources;
        private final int resourceId;

        public ResourcesSource(Resources resources, int resourceId) {
            this.resources = resources;
            this.resourceId = resourceId;
        }

        @Override
        Bitmap decode() {
            return BitmapFactory.decodeResource(resources, resourceId);
        }
    }
}
