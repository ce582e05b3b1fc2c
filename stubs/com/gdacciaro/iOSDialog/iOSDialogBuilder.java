// Stand-in for iOSDialog's builder (com.gdacciaro.iOSDialog), not served.
package com.gdacciaro.iOSDialog;

import android.content.Context;

public class iOSDialogBuilder {
    private final Context context;
    String title, subtitle, positive, negative;
    boolean boldPositive, cancelable = true;
    iOSDialogClickListener positiveListener, negativeListener;

    public iOSDialogBuilder(Context context) { this.context = context; }

    public iOSDialogBuilder setTitle(String t) { title = t; return this; }

    public iOSDialogBuilder setSubtitle(String s) { subtitle = s; return this; }

    public iOSDialogBuilder setBoldPositiveLabel(boolean b) { boldPositive = b; return this; }

    public iOSDialogBuilder setCancelable(boolean c) { cancelable = c; return this; }

    public iOSDialogBuilder setPositiveListener(String label, iOSDialogClickListener l) { positive = label; positiveListener = l; return this; }

    public iOSDialogBuilder setNegativeListener(String label, iOSDialogClickListener l) { negative = label; negativeListener = l; return this; }

    public iOSDialog build() { return new iOSDialog(context, this); }
}
