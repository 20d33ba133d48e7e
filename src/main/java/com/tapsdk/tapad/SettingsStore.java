/*
 * Stores string settings by key in the private "tapad_settings" preferences file and reads them
 * back.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

/** Persistent settings of the device-id module. */
public class SettingsStore {
    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        this.preferences = context.getSharedPreferences("tapad_settings", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but a get made right after already sees the
        // new value in memory.
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key) {
        // A key that was never stored gives null.
        return preferences.getString(key, null);
    }
}
