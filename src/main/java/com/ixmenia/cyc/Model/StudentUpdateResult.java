/*
 * Adds nothing to ReportResult; a student update reply parses into its Success and Message fields.
 */
package com.ixmenia.cyc.Model;

public class StudentUpdateResult extends ReportResult {
}
