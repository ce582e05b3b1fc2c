/*
 * Gives the absence-reason report call its own response type, with only ReportResult's fields.
 */
package com.ixmenia.cyc.Model;

public class AbsentReasonReportResult extends ReportResult {
}
