package com.ixmenia.cyc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.HubServer;
import stubserver.RestServer;

/** Drives the app under Robolectric as a user would: the stub servers, the launcher, each screen the app starts. */
public final class AppDriver {
    public static RestServer rest;
    public static HubServer hub;

    private AppDriver() {}

    /** Starts the stub servers once and points the app's server addresses at them (the cyc.*.url settings). */
    public static synchronized void startServers() {
        if (rest != null) return;
        // Retrofit hands its callbacks to Android's main thread only on an Android VM, which Robolectric stands in for.
        System.setProperty("java.vm.name", "Dalvik");
        rest = RestServer.start(0);
        hub = HubServer.start(0);
        String url = "http://127.0.0.1:" + rest.port();
        for (String name : new String[]{"cyc.api.url", "cyc.portal.url", "cyc.media.url", "cyc.school.url"}) {
            System.setProperty(name, url);
        }
        System.setProperty("cyc.chat.url", "http://127.0.0.1:" + hub.port());
    }

    /** Starts the manifest's MAIN/LAUNCHER activity and follows the app to the screen that waits for the user. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return follow(Robolectric.buildActivity(cls, main).setup().get());
    }

    /** Lets the app run (clock, main looper, network replies) and opens each screen it starts; returns the newest. */
    public static Activity follow(Activity current) throws Exception {
        for (int round = 0; round < 20; round++) {
            idle(2500);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) return current;
            current = open(next);
        }
        return current;
    }

    /** Opens the screen an intent names, as Android would. */
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper for ms of app time, giving network threads real time to answer. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the app until the condition holds (or the time runs out); returns the condition's last value. */
    public static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idle(100);
        }
        return true;
    }

    /** Logs in on the login screen as a user would (segment, phone, password) and follows the app to its home. */
    public static Activity logIn(Activity login, boolean teacher, String phone, String password) throws Exception {
        if (teacher) click(login, R.id.login_button_teacher_segment);
        ((TextView) login.findViewById(R.id.login_general_input_phone)).setText(phone);
        click(login, R.id.login_button_confirm_phone);
        waitFor(() -> login.findViewById(R.id.login_input_new_password).isShown(), 10000);
        ((TextView) login.findViewById(R.id.login_input_new_password)).setText(password);
        click(login, R.id.login_button_confirm_password);
        return follow(login);
    }

    /** Whether a shape image shows in colour rather than grey (the evaluation book's achieved or confirmed state). */
    public static boolean coloured(ImageView image) {
        float[] hsv = new float[3];
        Color.colorToHSV(((GradientDrawable) image.getDrawable()).getColor().getDefaultColor(), hsv);
        return hsv[1] > 0.3f;
    }

    /** Taps a view of the screen. */
    public static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** The visible views of a screen with their ids and texts, one a line. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (!view.isShown()) return;
        String id = view.getId() > 0 ? idName(view) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
            if (id != null) out.append(" #").append(id);
            if (text != null && text.length() > 0) out.append(" \"").append(text).append('"');
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, out);
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Writes a PNG of the screen. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
