/*
 * Single-method callback that hands a selected CalendarDate to its listener.
 */
package com.ixmenia.cyc.Interface;

import com.ixmenia.cyc.Objects.CalendarDate;

public interface OnDateSelectedListener {
    void onDateSelected(CalendarDate date);

}
