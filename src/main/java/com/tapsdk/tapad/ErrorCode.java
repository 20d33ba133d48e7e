/*
 * The kinds of internal failure passed to ErrorReporter.report.
 */
package com.tapsdk.tapad;

/** Error kinds of the ad component. */
public enum ErrorCode {
    UNKNOWN_ERROR,
    FAIL_TO_FORMAT_NUMBER,
    CLIENT_FAIL_UPDATE_DOWNLOAD_NOTIFICATION
}
