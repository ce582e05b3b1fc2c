/*
 * Builds an alert dialog with two number pickers side by side, one for the month and one for the
 * year. Both pickers start from fields that default to the current month and year, and setMonth
 * can replace them before the dialog is created. On OK the stored listener, if any, gets no
 * date-picker view, the picked year, the 1-based month and a day of 0. Cancel only closes the
 * dialog.
 */
package com.ixmenia.cyc.Views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ixmenia.cyc.R;

import java.util.Calendar;

/**
 * Picks a month (1-12) and a year. The listener gets (null, year, month, 0) with the month 1-based.
 */
public class MonthYearPickerDialog extends DialogFragment {
    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Calendar.MONTH is 0-based, so one is added: for March it gives 2, and the picker starts at
     * 3.
     */
    private int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int year = Calendar.getInstance().get(Calendar.YEAR);

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a 1-based month, matching the month picker's 1 to 12 range.
     */
    public void setMonth(int month, int year) {
        this.month = month;
        this.year = year;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);
        NumberPicker yearPicker = new NumberPicker(getActivity());
        // The year range is fixed at ten years either side of the starting year: a starting year Y
        // gives Y-10 to Y+10.
        yearPicker.setMinValue(year - 10);
        yearPicker.setMaxValue(year + 10);
        yearPicker.setValue(year);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_month)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // With no listener set, OK just closes the dialog.
                    if (listener != null) {
                        listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
