/*
 * Turns server timestamps and numbers into display strings and splits long log text into slices.
 * Every date helper parses the pattern yyyy-MM-dd'T'HH:mm:ss and falls back to the current time
 * when parsing fails. The plain variants read the input as UTC and the NotUTC ones read it in the
 * device's zone; the output is formatted in the device's default zone.
 */
package com.ixmenia.cyc.Utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StringUtils {
    public static Date parseTime(String timeOrigin) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            // parse(String) reads from the start of the text and ignores anything after the match,
            // so fractional seconds or a Z suffix after the seconds do not trigger the fallback.
            date = format.parse(timeOrigin);
        } catch (ParseException e) {
            date = Calendar.getInstance().getTime();
        }
        return date;
    }

    public static String dateToStrMonth(String timeOrigin) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        String strDate = "";
        try {
            date = format.parse(timeOrigin);
            // getMonth is zero-based and is read in the device's default zone, so 1 is added to
            // give a month from 1 to 12.
            int month = date.getMonth() + 1;
            strDate = "" + month;
        } catch (ParseException e) {
            strDate = ((Calendar.getInstance().getTime().getMonth() + 1) + "");
        }

        return strDate;
    }

    public static String dateToStrShortDate(String timeOrigin) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        String strDate = "";
        try {
            date = format.parse(timeOrigin);
            // The UTC instant is shown as a dd/MM/yyyy date in the device's zone.
            strDate = (simpleDateFormat.format(date));
        } catch (ParseException e) {
            strDate = (simpleDateFormat.format(Calendar.getInstance().getTime()));
        }

        return strDate;
    }

    public static String dateToStrShortDateNotUTC(String timeOrigin) {

        // No zone is set, so the input is read as device-local time and the shown date matches the
        // input's own date fields.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = null;
        String strDate = "";
        try {
            date = format.parse(timeOrigin);
            strDate = (simpleDateFormat.format(date));
        } catch (ParseException e) {
            strDate = (simpleDateFormat.format(Calendar.getInstance().getTime()));
        }

        return strDate;
    }

    public static String dateToStrHourMinute(String timeOrigin) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        // HH gives a 24-hour clock, for example 14:05.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = null;
        String strDate = "";
        try {
            date = format.parse(timeOrigin);
            strDate = (simpleDateFormat.format(date));
        } catch (ParseException e) {
            strDate = (simpleDateFormat.format(Calendar.getInstance().getTime()));
        }

        return strDate;
    }

    public static String dateToStrHourMinuteNotUTC(String timeOrigin) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = null;
        String strDate = "";
        try {
            date = format.parse(timeOrigin);
            strDate = (simpleDateFormat.format(date));
        } catch (ParseException e) {
            strDate = (simpleDateFormat.format(Calendar.getInstance().getTime()));
        }

        return strDate;
    }


    public static String numberToStrMoney(Integer va) {
        // Uses the Vietnamese currency format with no forced fraction digits, grouping digits by
        // that locale's rules.
        final NumberFormat inr = NumberFormat.getCurrencyInstance(new Locale("vi", "VN"));
        inr.setMinimumFractionDigits(0);
        return inr.format(va);
    }

    public static String numberToStrNumber(Integer va) {
        // Groups digits by thousands with the default locale's separator; 1234567 prints as
        // 1,234,567 under an English locale.
        final NumberFormat numberFormat = new DecimalFormat("#,###,###");
        return numberFormat.format(va);
    }

    /**
     * Writes text of 1000 or more characters in 1000-character slices, each as its own Logcat
     * entry. A 2500-character text logs characters 0-1000, 1000-2000 and 2000-2500.
     */
    public static void log(String text) {

        // split long text into chunks of 1000 characters
        if (text.length() >= 1000) {
            for (int i = 0; i <= text.length() / 1000; i++) {
                int start = i * 1000;
                int end = (i + 1) * 1000;
                end = end > text.length() ? text.length() : end;
                Log.d("AppDebug", text.substring(start, end));
            }
        } else {
            Log.d("AppDebug", text);
        }
    }
}
