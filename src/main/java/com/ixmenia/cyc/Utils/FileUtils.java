/*
 * File and image helpers for the chat file picker and for uploads. getFiles lists a folder into
 * CYCFile entries and uses checkTypeFile, which tests for a folder and then probes for an image
 * through isImage, to put folders before files. Image preparation runs through resizeUriImage. If
 * getRealPathFromURIPath finds a file path, that file is shrunk in place. Otherwise the URI is
 * decoded, HEIC images are turned with rotateBitmap, the bitmap is scaled with getResizedBitmap
 * and a new JPEG is written by convertBitmapToFile. Content access goes through the activity in
 * BaseActivity.mInstance, which must be set first.
 */
package com.ixmenia.cyc.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.MVP.Chat.ChatDetail.ChooseFile.CYCFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import java.util.regex.PatternSyntaxException;

public class FileUtils {

    /**
     * Name passed to getDir for the fallback folder used when external storage is not mounted.
     */
    public static final String IMAGE_DIR = "image";

    public static final String AUDIOS_FOLDER = "/Audio";

    /**
     * Returns a File for name without creating the file. When external storage is mounted, the
     * folder is the internal files dir plus /Audio, created on demand; otherwise it is the private
     * directory returned by getDir.
     */
    public static File getFilePathAudio(String name, Context context) {
        File pathAudioCY = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            String path;
            path = "/" + context.getFilesDir() + AUDIOS_FOLDER;

            pathAudioCY = new File(path);
            if (!pathAudioCY.exists()) {
                pathAudioCY.mkdirs();
            }
        } else {
            ContextWrapper cw = new ContextWrapper(context);
            pathAudioCY = cw.getDir(IMAGE_DIR, Context.MODE_PRIVATE);
        }
        //noinspection ConstantConditions
        return new File(pathAudioCY, name);
    }

    /**
     * Returns the absolute path of the external storage root, or null when storage is not mounted,
     * so callers must check for null.
     */
    public static String getStorage(Context context) {
        String PATH = null;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return PATH;
    }


    /**
     * Returns null when the path is missing, is not a folder, lists nothing, or keeps no entries
     * after filtering; otherwise folders come first, then files. regex must match the whole entry
     * name because String.matches is used, and a null regex keeps every entry.
     */
    public static ArrayList<CYCFile> getFiles(String url, String regex, int sort)
            throws PatternSyntaxException {
        ArrayList<CYCFile> alSubs = new ArrayList<>();
        ArrayList<CYCFile> alFiles = new ArrayList<>();
        // create a File object for the parent directory
        File dir = new File(url);
        if (!dir.exists() || !dir.isDirectory())
            return null;

        // get directory listing
        String[] arrFiles = dir.list();
        if (arrFiles == null || arrFiles.length == 0)
            return null;


        // loop through all entries
        for (int idx = 0; idx < arrFiles.length; idx++) {
            // if no regex specified, or
            // if the entry name matches the regex
            if (regex == null || arrFiles[idx].matches(regex)) {
                CYCFile ii = new CYCFile();
                String check = url + "/" + arrFiles[idx];
                ii.setName(arrFiles[idx]);
                ii.setPath(check);
                ii.setType(checkTypeFile(check));

                // checkTypeFile only yields 0, 1 or 4 here, so this test sends every non-folder
                // entry to the file list.
                if (ii.getType() == 0 || ii.getType() == 2 || ii.getType() == 4 || ii.getType() == 3
                        || ii.getType() == 5 || ii.getType() == 6) {
                    File file = new File(check);
                    // Size is stored in whole kilobytes, truncated: a 2047-byte file records 1,
                    // and a file under 1024 bytes records 0.
                    int fileSize = (int) (file.length() / 1024);
                    ii.setSize(fileSize);

                    // Entries whose name starts with a dot are hidden and skipped.
                    if (!ii.getName().substring(0, 1).equals("."))
                        alFiles.add(ii);
                } else {
                    if (!ii.getName().substring(0, 1).equals("."))
                        alSubs.add(ii);
                }


            }
        }

        if (alFiles.size() == 0 && alSubs.size() == 0)
            return null;


        // Sorting happens only when sort is 1. Each list is then ordered by trimmed, lower-cased
        // name, and null or blank names count as the empty string, so they come first. Any other
        // value keeps the order that dir.list returned.
        if (sort == 1) {
            Collections.sort(alSubs, new Comparator<CYCFile>() {
                @Override
                public int compare(CYCFile m1, CYCFile m2) {
                    String t1 = m1.getName(), t2 = m2.getName();
                    if (t1 == null || t1.trim().length() <= 0)
                        t1 = "";
                    else
                        t1 = t1.trim();
                    t1 = t1.toLowerCase();
                    if (t2 == null || t2.trim().length() <= 0)
                        t2 = "";
                    else
                        t2 = t2.trim();
                    t2 = t2.toLowerCase();
                    return t1.compareTo(t2);
                }
            });
            Collections.sort(alFiles, new Comparator<CYCFile>() {
                @Override
                public int compare(CYCFile m1, CYCFile m2) {
                    String t1 = m1.getName(), t2 = m2.getName();
                    if (t1 == null || t1.trim().length() <= 0)
                        t1 = "";
                    else
                        t1 = t1.trim();
                    t1 = t1.toLowerCase();
                    if (t2 == null || t2.trim().length() <= 0)
                        t2 = "";
                    else
                        t2 = t2.trim();
                    t2 = t2.toLowerCase();
                    return t1.compareTo(t2);
                }
            });
        }

        // Appending the files after the folders gives callers the folders-first order.
        alSubs.addAll(alFiles);
        return alSubs;
    }

    /**
     * Returns 1 for a folder, 4 for anything BitmapFactory can read as an image, and 0 otherwise.
     * The image probe reads the file header, so every non-folder check touches the file.
     */
    public static int checkTypeFile(String item) {

        if (isDirectory(item))
            return 1;//folder

        else if (isImage(item))
            return 4;
        else
            return 0;

    }

    public static boolean isDirectory(String item) {
        // True only for an existing directory; a regular file and a missing path both give false.
        return new File(item).isDirectory() ? true : new File(item).isFile() ? false : false;
    }


    public static boolean isImage(String path) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Bounds-only decoding reads the header without allocating pixels. If decoding fails,
        // outWidth and outHeight stay -1, which marks the file as not an image.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        if (opt.outWidth == -1 || opt.outHeight == -1)
            return false;
        else
            return true;
    }

    /**
     * Writes the bitmap as quality-100 JPEG into the app files directory under a generated name.
     * On a write error the partial file is deleted and the returned File does not exist.
     */
    public static File convertBitmapToFile(Bitmap scaledBitmap) {
        //create a file to write bitmap data
        String name = Utility.createFileName();
        File directory = BaseActivity.mInstance.getFilesDir();
        File photo = new File(directory, name);
        OutputStream os = null;
        try {
            os = new FileOutputStream(photo);
            // A false result from compress is turned into an exception, so the catch path deletes
            // the partial file.
            if (!scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                throw new IOException("Bitmap compress failed");
            }
            os.flush();
            os.close();
        } catch (Exception e) {
            Log.e("AppDebug", "Error writing bitmap", e);
            // Closes the stream again in case the failure happened before the close in the try
            // block.
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
            // Deleting the file lets resizeUriImage detect the failure with exists().
            photo.delete();
        }
        return photo;
    }

    public static String getRealPathFromURIPath(Uri contentURI) {
        // Asks the provider for the MediaStore DATA column, which holds a file path for media
        // rows.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = BaseActivity.mInstance.getContentResolver().query(contentURI, projection, null, null, null);
        // Null is returned when the query gives no cursor, the cursor is empty or the column is
        // absent. The finally block closes the cursor on every path after the query.
        if (cursor == null)
            return null;
        try {
            if (!cursor.moveToFirst())
                return null;
            int column_index = cursor.getColumnIndex(projection[0]);
            if (column_index < 0)
                return null;
            String result = cursor.getString(column_index);
            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Two paths. A URI with a file path is downsampled and overwritten in place as PNG. Any other
     * URI is decoded, scaled to at most 1000 px on its longer side, and saved as a new JPEG. Any
     * exception, or a JPEG that cannot be written, returns the original URI.
     */
    public static Uri resizeUriImage(Uri uriOrigin) {
        try {
            // A non-null path selects the in-place branch. Any other URI, such as one whose
            // provider has no DATA column, goes to the bitmap branch.
            if (getRealPathFromURIPath(uriOrigin) != null) {
                File f = new File(Objects.requireNonNull(getRealPathFromURIPath(uriOrigin)));
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, outWidth and outHeight come back already divided
                // by this sample size, so the loop below lands near 1000 px for a camera photo.
                o.inSampleSize = 6;

                FileInputStream inputStream = new FileInputStream(f);
                BitmapFactory.decodeStream(inputStream, null, o);
                inputStream.close();

                // The new size we want to scale to
                final int REQUIRED_SIZE = 75;
                // Find the correct scale value. It should be the power of 2.
                int scale = 1;
                // Doubles the scale while both halved sides stay at least 75. For example,
                // 1200x900 reads as 200x150, stops at scale 2 and decodes to 600x450.
                while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                        o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                    scale *= 2;
                }

                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                inputStream = new FileInputStream(f);
                final Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
                inputStream.close();

                // The source file is overwritten with PNG data under its original name, so the
                // original image is replaced and the returned URI points at that same file.
                f.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(f);
                try {
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }

                Log.d("AppDebug", "resizeUriImageSuccess: " + Uri.fromFile(f));
                return Uri.fromFile(f);
            } else {
                // The value is a file extension, not a MIME type. If it is null, the equals call
                // below throws and the outer catch returns uriOrigin.
                String mineType = getMimeTypeOfUri(uriOrigin);
                Log.d("AppDebug", "mineType: " + mineType);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(BaseActivity.mInstance.getContentResolver(), uriOrigin);
                int maxBitmapSize = 1000;
                // HEIC images are turned 90 degrees clockwise before scaling.
                if (mineType.equals("heic")) {
                    bitmap = rotateBitmap(bitmap, 90f);
                }
                // Scales so the longer side becomes 1000 px; for example, 4000x3000 gives
                // 1000x750.
                Bitmap bitmapResize = getResizedBitmap(bitmap, maxBitmapSize);

                File file = convertBitmapToFile(bitmapResize);
                // convertBitmapToFile deletes its file on a write error, so a missing file means
                // the original URI is returned.
                if (!file.exists()) {
                    return uriOrigin;
                }
                Log.d("AppDebug", "resizeBitmapImageSuccess: " + Uri.fromFile(file));
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            Log.d("AppDebug", "resizeUriImageError: " + e);
            return uriOrigin;
        }

    }


    /**
     * Sets the longer side to maxSize and gives the other side the same aspect ratio, truncated.
     * Landscape 4000x3000 (ratio 1.33) gives 1000x750, and portrait 3000x4000 (ratio 0.75) gives
     * 750x1000. A square takes the else branch and gets maxSize on both sides.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }


    /**
     * Returns a file extension such as jpg, not a MIME type. For content URIs, the resolver's MIME
     * type is mapped to its extension, which is null when the type is unknown. Other URIs take the
     * extension from their path.
     */
    public static String getMimeTypeOfUri(Uri uri) {

        String mType = "";

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {

            ContentResolver cr = BaseActivity.mInstance.getContentResolver();

            MimeTypeMap mime = MimeTypeMap.getSingleton();

            mType = mime.getExtensionFromMimeType(cr.getType(uri));

        } else {

            mType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

        }
        return mType;
    }

    public static Bitmap rotateBitmap(Bitmap originBitmap, float degree) {
        Matrix matrix = new Matrix();

        matrix.postRotate(degree);

        // Builds a new bitmap through the matrix with filtering; a 90-degree turn swaps width and
        // height.
        return Bitmap.createBitmap(originBitmap, 0, 0,
                originBitmap.getWidth(), originBitmap.getHeight(), matrix, true);
    }

}
