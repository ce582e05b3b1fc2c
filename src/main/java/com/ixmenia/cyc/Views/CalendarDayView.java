package com.ixmenia.cyc.Views;

import android.content.Context;
import android.view.View;

/**
 * One day cell of a calendar.
 */
public class CalendarDayView extends View {
    public CalendarDayView(Context context) {
        super(context);
    }
}
