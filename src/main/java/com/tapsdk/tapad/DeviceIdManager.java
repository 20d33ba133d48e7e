/*
 * Gives an id for this install, kept in the private preferences file "tapad_device". The id is
 * made once as a random UUID, and every later call returns the same value.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The component's own id of this install, made once and kept. */
public enum DeviceIdManager {
    INSTANCE;

    /**
     * Synchronized, so two first calls cannot each make and store a different UUID. apply updates
     * the in-memory preferences at once, so the next call sees the id even before the disk write
     * ends. AppContextHolder.context must already be set.
     */
    public synchronized String getDeviceId() {
        SharedPreferences preferences = AppContextHolder.context.getSharedPreferences("tapad_device", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }
}
