/*
 * Adds nothing to ReportResult; the reply parses into its Success and Message fields.
 */
package com.ixmenia.cyc.Model;

public class PasswordResult extends ReportResult {
}
