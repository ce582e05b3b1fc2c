/*
 * Callback that reports whether the soft keyboard has just become visible (true) or hidden
 * (false).
 */
package com.ixmenia.cyc.Global;

public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
