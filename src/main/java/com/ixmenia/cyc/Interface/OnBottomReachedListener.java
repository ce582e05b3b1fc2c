/*
 * Single-method callback that receives a position when a bottom is reached.
 */
package com.ixmenia.cyc.Interface;

public interface OnBottomReachedListener {
    void onBottomReached(int position);
}
