package com.tapsdk.tapad;

import android.content.Context;

/** The application context, set by TapAdManager.init; null before. */
public final class AppContextHolder {
    public static volatile Context context;
}
