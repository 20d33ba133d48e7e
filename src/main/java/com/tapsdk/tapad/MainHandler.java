/*
 * Shares one handler bound to the main looper and tells whether the calling thread is the main
 * thread by comparing loopers.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

/** The main thread's handler. */
public final class MainHandler {
    private static final MainHandler INSTANCE = new MainHandler();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static MainHandler getInstance() {
        return INSTANCE;
    }

    public boolean isMainThread() {
        // A thread with no looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
