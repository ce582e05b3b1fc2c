// Stand-in for iOSDialog (com.gdacciaro.iOSDialog), not served: title, text and two buttons.
package com.gdacciaro.iOSDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class iOSDialog extends Dialog {
    private final float dp;

    iOSDialog(Context context, iOSDialogBuilder b) {
        super(context);
        dp = context.getResources().getDisplayMetrics().density;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(b.cancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(14 * dp);
        root.setBackground(bg);
        TextView title = text(context, b.title, 17, Color.BLACK, true);
        title.setPadding(px(16), px(20), px(16), px(4));
        TextView sub = text(context, b.subtitle, 13, Color.DKGRAY, false);
        sub.setPadding(px(16), 0, px(16), px(20));
        root.addView(title);
        root.addView(sub);
        root.addView(line(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(context);
        row.addView(button(context, b.negative, false, b.negativeListener), new LinearLayout.LayoutParams(0, px(44), 1));
        row.addView(line(context), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addView(button(context, b.positive, b.boldPositive, b.positiveListener), new LinearLayout.LayoutParams(0, px(44), 1));
        root.addView(row);
        setContentView(root, new LinearLayout.LayoutParams(px(270), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private int px(int v) { return (int) (v * dp); }

    private TextView text(Context c, String s, int sp, int color, boolean bold) {
        TextView t = new TextView(c);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        if (bold) t.setTypeface(Typeface.DEFAULT_BOLD);
        return t;
    }

    private TextView button(Context c, String label, boolean bold, iOSDialogClickListener l) {
        TextView t = text(c, label, 17, Color.rgb(0, 122, 255), bold);
        t.setOnClickListener(v -> l.onClick(this));
        return t;
    }

    private View line(Context c) {
        View v = new View(c);
        v.setBackgroundColor(Color.LTGRAY);
        return v;
    }
}
