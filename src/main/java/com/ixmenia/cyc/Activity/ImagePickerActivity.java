/*
 * Runs as a short-lived screen that starts the camera or the gallery as soon as it is created, and
 * finishes in onActivityResult. The image_picker_option extra picks the source: 0 is the camera,
 * any other value the gallery, with 1 as the default. The returned image is decoded and may be
 * center-cropped to aspect_ratio_x by aspect_ratio_Y when lock_aspect_ratio is set. It may then be
 * shrunk to fit max_width by max_height when set_bitmap_max_width_height is set. The result is
 * written to a file through FileUtils, and its file Uri is sent back in the path extra.
 */
package com.ixmenia.cyc.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.R;
import com.ixmenia.cyc.Utils.FileUtils;

import java.io.IOException;

/**
 * Takes a photo (image_picker_option 0) or picks one from the gallery (1), crops it to the asked
 * aspect ratio, scales it down to the asked maximum size and returns the file's Uri in "path".
 */
public class ImagePickerActivity extends BaseActivity {
    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /**
     * Static helper a caller can use before starting this screen. Index 0 of the list is the
     * camera and every other index is the gallery, which matches the 0/1 values of
     * image_picker_option. Cancel only closes the dialog and calls neither listener method.
     */
    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        String[] options = {context.getString(R.string.take_a_photo), context.getString(R.string.choose_from_gallery)};
        new AlertDialog.Builder(context)
                .setTitle(R.string.choose_image)
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        listener.onTakeCameraSelected();
                    } else {
                        listener.onChooseGallerySelected();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("image_picker_option", 1) == 0) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result with no Intent ends the screen with RESULT_CANCELED and
        // no path extra.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // Request code 0 takes the bitmap the camera put in the data extra. Otherwise the
            // picked content Uri is decoded, and an IOException there (or while writing the file)
            // also ends with RESULT_CANCELED.
            Bitmap bitmap = requestCode == 0 ? (Bitmap) data.getExtras().get("data")
                    : MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            Intent intent = getIntent();
            if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
                int x = intent.getIntExtra("aspect_ratio_x", 1), y = intent.getIntExtra("aspect_ratio_Y", 1);
                // Keeps the largest centered box of ratio x:y. For example, 4000x3000 at 1:1 gives
                // width min(4000, 3000) = 3000 and height 3000, then offsets (4000-3000)/2 = 500
                // and 0.
                int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * x / y);
                int height = width * y / x;
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            }
            if (intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
                // The outer min with 1 means images are only ever shrunk, never enlarged. For
                // example, 3000x3000 with the default 1000 limits gives scale 1/3 and a 1000x1000
                // result.
                float scale = Math.min(1f, Math.min((float) intent.getIntExtra("max_width", 1000) / bitmap.getWidth(),
                        (float) intent.getIntExtra("max_height", 1000) / bitmap.getHeight()));
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(FileUtils.convertBitmapToFile(bitmap))));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
