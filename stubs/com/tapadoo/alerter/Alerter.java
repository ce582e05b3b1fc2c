// Stand-in for Alerter (com.tapadoo.alerter), not served: an alert bar at the top of the activity.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {
    private static final Object TAG = new Object();
    private final Activity activity;
    private final FrameLayout overlay;
    private final LinearLayout bar;
    private final TextView title, text;
    private long duration = 3000;
    private boolean dismissable = true, swipe, blockOutside;
    private OnHideAlertListener onHide;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Alerter(Activity activity) {
        this.activity = activity;
        overlay = new FrameLayout(activity);
        overlay.setTag(this);
        bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.VERTICAL);
        int p = (int) (16 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(p, p * 2, p, p);
        bar.setBackgroundColor(Color.parseColor("#2ac2f7"));
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        bar.addView(title);
        bar.addView(text);
        overlay.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public static Alerter create(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--)
            if (decor.getChildAt(i).getTag() instanceof Alerter) ((Alerter) decor.getChildAt(i).getTag()).hide();
        return new Alerter(activity);
    }

    public Alerter setTitle(String s) { title.setText(s); return this; }

    public Alerter setTitle(int res) { title.setText(res); return this; }

    public Alerter setText(String s) { text.setText(s); return this; }

    public Alerter setBackgroundColorInt(int color) { bar.setBackgroundColor(color); return this; }

    public Alerter setDuration(long ms) { duration = ms; return this; }

    public Alerter enableSwipeToDismiss() { swipe = true; return this; }

    public Alerter disableOutsideTouch() { blockOutside = true; return this; }

    public Alerter setDismissable(boolean d) { dismissable = d; return this; }

    public Alerter setOnHideListener(OnHideAlertListener l) { onHide = l; return this; }

    /**
     * Adds and removes the bar at once, with no icon. Alerter slides its bar in and out with
     * animations and shows an icon by default.
     */
    public Alerter show() {
        title.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
        text.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
        bar.setClickable(true);
        if (dismissable) bar.setOnClickListener(v -> hide());
        if (swipe) bar.setOnTouchListener(new View.OnTouchListener() {
            float x0;
            public boolean onTouch(View v, MotionEvent e) {
                int a = e.getActionMasked();
                if (a == MotionEvent.ACTION_DOWN) x0 = e.getRawX();
                if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_MOVE) {
                    v.setTranslationX(e.getRawX() - x0);
                    return false;
                }
                boolean moved = v.getTranslationX() != 0;
                if (Math.abs(v.getTranslationX()) > v.getWidth() / 3f) hide();
                else v.setTranslationX(0);
                return moved;
            }
        });
        if (blockOutside) overlay.setClickable(true);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, blockOutside ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        handler.postDelayed(this::hide, duration);
        return this;
    }

    private void hide() {
        handler.removeCallbacksAndMessages(null);
        if (overlay.getParent() == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (onHide != null) onHide.onHide();
    }
}
