package com.ixmenia.cyc.Model;

/**
 * Gives the absence cancel call its own response type, with only ReportResult's fields.
 */
public class DestroyAbsentResult extends ReportResult {
}
