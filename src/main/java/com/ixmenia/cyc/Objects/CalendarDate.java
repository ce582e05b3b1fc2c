package com.ixmenia.cyc.Objects;

/**
 * A day picked on the absence calendar.
 */
public class CalendarDate {
}
