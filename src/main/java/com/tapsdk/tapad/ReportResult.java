/*
 * Holds the status code and message the service returned for one report, both fixed at
 * construction.
 */
package com.tapsdk.tapad;

/** The ad service's answer to a user-activity report. */
public class ReportResult {
    public final int code;
    public final String message;

    public ReportResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
