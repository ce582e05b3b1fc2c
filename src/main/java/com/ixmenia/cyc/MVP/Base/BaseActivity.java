/*
 * Base for the app's screens. It wraps each screen's context in the stored language, and records
 * the latest created or resumed screen in a static field. It receives the hub's ChatEvents on the
 * main thread while started and passes them to customEventReceived for subclasses to override. It
 * also offers one reusable loading dialog, short toasts, a token check and grouped permission
 * requests.
 */
package com.ixmenia.cyc.MVP.Base;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixmenia.cyc.Global.LayoutId;
import com.ixmenia.cyc.Global.SharedPreference;
import com.ixmenia.cyc.Global.Utility;
import com.ixmenia.cyc.MVP.Chat.ChatService.ChatEvent;
import com.ixmenia.cyc.Utils.LanguageManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every screen: the current activity, the app language, loading dialog, toasts,
 * permissions and the chat events of the hub.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set in both onCreate and onResume, so it points at the screen most recently created or
     * brought to the front.
     */
    public static BaseActivity mInstance;
    private Dialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applying the locale here, before the activity uses its context, makes its resources load
        // in the stored language.
        super.attachBaseContext(LanguageManager.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mInstance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means only started screens receive
        // hub events; a stopped screen misses them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mInstance = this;
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Delivered on the main thread, so overrides may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatEvent(ChatEvent event) {
        customEventReceived(event);
    }

    public void customEventReceived(ChatEvent event) {
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the dialog once and reuses it. The isShowing check keeps repeated calls from showing
     * it twice, and it cannot be cancelled by the user, so hideLoading must close it.
     */
    public void showLoading(String title, String message) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(LayoutId.loading);
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void hideKeyboard() {
        Utility.hideKeyboard(this);
    }

    /**
     * An empty stored token means signed out, which is what sign-out saves.
     */
    public boolean isAuthorized() {
        return !SharedPreference.getUserToken(this).equals("");
    }

    public void checkPermissionImage() {
        requestMissing(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkPermissionVideo() {
        requestMissing(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Requests the whole group, with request code 100, as soon as any one permission is missing.
     * When all are granted nothing is requested.
     */
    private void requestMissing(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 100);
                return;
            }
        }
    }
}
