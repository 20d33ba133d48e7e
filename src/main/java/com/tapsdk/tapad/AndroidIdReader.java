package com.tapsdk.tapad;

import android.content.Context;
import android.provider.Settings;

public final class AndroidIdReader {
    public static volatile AndroidIdReader instance;

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
