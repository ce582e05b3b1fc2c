/*
 * Holds the app palette as hex strings, plus two helpers that turn either a hex string or a color
 * resource ID into a packed ARGB int.
 */
package com.ixmenia.cyc.Global;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.core.content.ContextCompat;

public class Color {

    // Define color
    public static final String transparent = "#00000000";
    /**
     * Six-digit values are opaque. The eight-digit transparent entry carries alpha first, in the
     * #AARRGGBB form that parseColor accepts.
     */
    public static final String white = "#FFFFFF";
    public static final String grey = "#9B9B9B";
    public static final String blackDeep = "#3A3A3A";

    public static final String textMediumBlue = "#2ac2f7";
    public static final String textMediumYellow = "#ef7923";
    public static final String textMediumGreen = "#00c269";
    public static final String textMediumPurple = "#425475";
    public static final String textMediumPink = "#fe8171";
    public static final String textMediumViolet = "#43365a";
    public static final String textAverageGreen = "#31f098";

    public static final String buttonLowGreen = "#E7FFF5";
    public static final String buttonMediumViolet = "#c9d5ff";
    public static final String buttonMediumPink = "#ffd5d0";
    public static final String buttonMediumPurple = "#d6deee";
    public static final String buttonMediumGreen = "#31f098";
    public static final String buttonMediumYellow = "#ffa360";
    public static final String buttonMediumBlue = "#2ac2f7";

    public static final String likeBlinkPrimary = "#FF0D0D";
    public static final String likeBlinkSecondary = "#FF7575";
    /**
     * absent has the same value as likeBlinkPrimary, so changing one does not change the other.
     */
    public static final String absent = "#FF0D0D";

    public static final String calendarSelectedDayBg = "#31f098";
    public static final String unSelectedDay = "#a5a5a5";
    public static final String show = "#505050";
    public static final String confirm = "#00c269";

    // Get color
    public static final int getColor(String szColor) {
        // This class is itself named Color, hence the fully qualified platform class. A malformed
        // string makes parseColor throw IllegalArgumentException.
        return android.graphics.Color.parseColor(szColor);
    }

    // Get ParseColor
    @SuppressLint("ResourceType")
    public static final int parseColor(Context c, int nColorId) {
        // nColorId must be a color resource ID such as an R.color entry, not an ARGB value. An ID
        // that does not resolve throws Resources.NotFoundException.
        return ContextCompat.getColor(c, nColorId);
    }

}
