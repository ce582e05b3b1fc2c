/*
 * Adds nothing to ReportResult; the post reply parses into its Success and Message fields.
 */
package com.ixmenia.cyc.Model.TimeLine;

import com.ixmenia.cyc.Model.ReportResult;

public class PostTimelineResult extends ReportResult {
}
