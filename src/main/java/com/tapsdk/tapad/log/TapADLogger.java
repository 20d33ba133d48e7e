/*
 * Sends error messages, with or without a throwable, to Android's log under the single tag TapAD.
 */
package com.tapsdk.tapad.log;

import android.util.Log;

/** The ad component's log. */
public final class TapADLogger {
    private static final String TAG = "TapAD";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
