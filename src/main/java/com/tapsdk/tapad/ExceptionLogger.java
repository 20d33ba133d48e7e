/*
 * Appends the exception to the caller's builder, changing that builder, and logs the line with the
 * exception.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

/** Logs an exception after the text its caller starts the line with. */
public final class ExceptionLogger {
    public static void log(Exception e, StringBuilder prefix) {
        TapADLogger.e(prefix.append(e).toString(), e);
    }
}
