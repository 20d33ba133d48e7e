/*
 * Writes each internal error to the error log as one line of code and extra map, with the
 * throwable attached.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.Map;

/** Reports the component's internal errors; no endpoint is named for them, so they are logged. */
public final class ErrorReporter {
    public static void report(ErrorCode code, Throwable throwable, Map<String, Object> extra) {
        TapADLogger.e(code + " " + extra, throwable);
    }
}
