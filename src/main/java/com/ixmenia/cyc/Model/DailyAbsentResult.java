package com.ixmenia.cyc.Model;

/**
 * Gives the daily absence call its own response type, with only ReportResult's fields.
 */
public class DailyAbsentResult extends ReportResult {
}
