/*
 * Adds nothing to ReportResult; the send reply parses into its Success and Message fields.
 */
package com.ixmenia.cyc.Model;

public class SendMessageResult extends ReportResult {
}
