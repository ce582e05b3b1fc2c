/*
 * Single-method callback that hands a clicked CalendarDayView to its listener.
 */
package com.ixmenia.cyc.Interface;

import com.ixmenia.cyc.Views.CalendarDayView;

public interface OnDayViewClickListener {

    void onDayViewClick(CalendarDayView view);
}
