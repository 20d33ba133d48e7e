/*
 * Fetches the Google advertising id through reflection and stores it on the given DeviceId.
 * Failures are told apart by the class name of the wrapped cause. If the id cannot be determined
 * yet, the failure is only logged. If Play Services are missing, the DeviceId switches to the
 * OPEN_UDID strategy, that choice is saved in the settings store and the DeviceId is initialized
 * again. Any other failure is logged as an error.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.util.Log;

public final class AdvertisingIdTask implements Runnable {
    public final DeviceId deviceId;
    public final Context context;
    public final SettingsStore settings;

    public AdvertisingIdTask(Context context, SettingsStore settingsStore, DeviceId deviceId) {
        this.deviceId = deviceId;
        this.context = context;
        this.settings = settingsStore;
    }

    @Override
    public final void run() {
        try {
            // reflection keeps Play Services an optional dependency
            Object adInfo = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient").getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            // A null info object stores a null id instead of failing.
            deviceId.setAdvertisingId(adInfo != null ? (String) adInfo.getClass().getMethod("getId").invoke(adInfo) : null);
        } catch (Throwable error) {
            // Method.invoke wraps anything the called method throws in an
            // InvocationTargetException, so the class name of the cause is checked rather than the
            // class of the caught error.
            if (error.getCause() != null && error.getCause().getClass().toString().contains("GooglePlayServicesAvailabilityException")) {
                Log.i("AdvertisingIdAdapter", "[AdvertisingIdAdapter] Advertising ID cannot be determined yet");
                return;
            }
            if (error.getCause() != null && error.getCause().getClass().toString().contains("GooglePlayServicesNotAvailableException")) {
                Log.w("AdvertisingIdAdapter", "[AdvertisingIdAdapter] Advertising ID cannot be determined because Play Services are not available");
                ModuleContext moduleContext = deviceId.moduleContext;
                boolean loggingEnabled = false;
                // The flag is read while holding the moduleContext lock, so it sees values written
                // under that same lock.
                synchronized (moduleContext) {
                    loggingEnabled = moduleContext.loggingEnabled;
                }
                if (loggingEnabled) {
                    Log.w("DeviceId", "[DeviceId] Switching to device ID generation strategy " + DeviceIdType.nameOf(DeviceIdType.OPEN_UDID) + " from " + DeviceIdType.nameOf(deviceId.type));
                }
                deviceId.type = DeviceIdType.OPEN_UDID;
                // The new strategy name is saved under this key before the DeviceId is initialized
                // again with the same context and store. The early return means no advertising id
                // is set on this path.
                settings.put("compass.android.api.DeviceId.type", "OPEN_UDID");
                deviceId.initialize(context, settings, false);
                return;
            }
            Log.e("AdvertisingIdAdapter", "[AdvertisingIdAdapter] Couldn't get advertising ID", error);
        }
    }
}
