// Stands in for android-gif-drawable's GifTextureView (its native decoder can't load under Robolectric): draws the GIF's first frame into its surface.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.ImageView;

public class GifTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private Bitmap frame;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public GifTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setInputSource(InputSource inputSource) {
        frame = inputSource.decode();
        drawFrame();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        drawFrame();
    }

    /** One still frame: there is no animation to speed up. */
    public void setSpeed(float factor) {
    }

    private void drawFrame() {
        Canvas canvas = frame != null && isAvailable() ? lockCanvas() : null;
        if (canvas == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Only FIT_XY stretches the frame here, and every other scale type fits it centred; the
        // real view also handles cropping and the other ImageView scale types.
        matrix.setRectToRect(new RectF(0, 0, frame.getWidth(), frame.getHeight()), new RectF(0, 0, getWidth(), getHeight()),
                scaleType == ImageView.ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(frame, matrix, null);
        unlockCanvasAndPost(canvas);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        drawFrame();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        drawFrame();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
