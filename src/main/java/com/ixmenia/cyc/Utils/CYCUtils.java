/*
 * Static helpers for Android services: choosing a writable app folder, queuing an authorized
 * download into the public Downloads folder, and reading the device's secure Android ID. The
 * download and ID helpers use the activity held in BaseActivity.mInstance as their Context, so
 * that field must be set before they are called.
 */
package com.ixmenia.cyc.Utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.MVP.Base.BaseActivity;
import com.ixmenia.cyc.R;

import java.io.File;

public class CYCUtils {
    public static File getAppDirectory(Context context) {

        // When external storage is not mounted, this falls back to the internal cache directory.
        // It does the same below if the folder cannot be created, so the caller gets a directory
        // back on both paths.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return context.getCacheDir();
        }

        String appDir = context.getApplicationInfo().loadLabel(
                context.getPackageManager()).toString();

        if (appDir == null || appDir.isEmpty()) {

            appDir = context.getString(R.string.app_name);
        }

        // The folder is named after the app label, or the app_name string when the label is empty,
        // and sits at the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), appDir);

        if (!dir.exists() && !dir.mkdirs()) {

            return context.getCacheDir();
        }

        return dir;
    }

    public static void onDownloadFile(String url, String fileNameP) {
        String fileName = fileNameP;
        // Without a name, the last segment after "/" in the URL is used, so a URL ending in
        // /files/report.pdf saves as report.pdf.
        if (fileName == null) {
            // Get File name from URL
            fileName = url.split("/")[url.split("/").length - 1];
            Log.d("AppDebug", "fileName: " + fileName);
        }

        DownloadManager downloadManager;

        downloadManager = (DownloadManager) BaseActivity.mInstance.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri uri = Uri.parse(url);

        Log.d("AppDebug", "urlDownload: " + url);

        DownloadManager.Request request = new DownloadManager.Request(uri);

        // The stored user token is sent as a Bearer Authorization header, so DownloadManager can
        // fetch protected files by itself.
        String token = "Bearer " + SharedPreference.getUserToken(BaseActivity.mInstance);
        request.addRequestHeader("Authorization", token);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);


        // enqueue returns the download ID at once, so the toast below appears on queuing, before
        // the download finishes.
        Long reference = downloadManager.enqueue(request);

        Log.d("AppDebug", "reference: " + reference);

        Toast.makeText(BaseActivity.mInstance, "Đã tải xuống", Toast.LENGTH_LONG).show();

    }

    public static String getDeviceId(){
        return Settings.Secure.getString(BaseActivity.mInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
