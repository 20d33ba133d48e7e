/*
 * Holds the device id made by one of two strategies. ADVERTISING_ID hands the work to an
 * AdvertisingIdTask on a new thread. Any other type reads a UUID kept in the SettingsStore, or
 * makes and stores one, and sets it at once.
 */
package com.tapsdk.tapad;

import android.content.Context;

import java.util.UUID;

/**
 * The device's id, made by a strategy (DeviceIdType): the advertising id from Play services, or an
 * id of this install (OPEN_UDID) kept in the SettingsStore.
 */
public class DeviceId {
    public final ModuleContext moduleContext;
    public int type;
    /**
     * Volatile, so a value written on another thread, such as through setAdvertisingId, is seen by
     * readers. It is null until a strategy sets it.
     */
    public volatile String id;

    public DeviceId(ModuleContext moduleContext, int type) {
        this.moduleContext = moduleContext;
        this.type = type;
    }

    public void setAdvertisingId(String advertisingId) {
        this.id = advertisingId;
    }

    /** Makes the id by the current strategy; the advertising id is asked for on a new thread. */
    public void initialize(Context context, SettingsStore settingsStore, boolean renew) {
        // Returns before id is set; until a value arrives through setAdvertisingId, id keeps
        // whatever it held.
        if (type == DeviceIdType.ADVERTISING_ID) {
            new Thread(new AdvertisingIdTask(context, settingsStore, this)).start();
            return;
        }
        String stored = settingsStore.get("compass.android.api.DeviceId.id");
        // renew replaces even a stored id, and the new UUID is stored for later calls.
        if (stored == null || renew) {
            stored = UUID.randomUUID().toString();
            settingsStore.put("compass.android.api.DeviceId.id", stored);
        }
        this.id = stored;
    }
}
