/*
 * A Runnable for the main thread that gets one location for the callback. It records the location
 * service in LocationHelper and picks the network provider if it is enabled, else GPS. It then
 * answers with that provider's cached fix, or waits for one fresh update delivered on the main
 * looper. Any exception, such as a missing location permission, goes to onFailure.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Asks the system once for the location, on the main thread: the last known one of the first
 * enabled provider, else its next update. The callback hears exactly once.
 */
public final class LocationRequestTask implements Runnable {
    private final Context context;
    private final LocationCallback callback;

    public LocationRequestTask(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            LocationHelper.locationManager = locationManager;
            String provider = null;
            for (String candidate : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // The null guard keeps the first enabled provider, so network wins over GPS when
                // both are on.
                if (provider == null && locationManager.isProviderEnabled(candidate)) {
                    provider = candidate;
                }
            }
            // With both providers off, the callback fails at once instead of waiting.
            if (provider == null) {
                callback.onFailure(new IllegalStateException("no location provider enabled"));
                return;
            }
            // The cached fix is returned as it is, with no check on its age.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                callback.onSuccess(last);
                return;
            }
            // requestSingleUpdate delivers one fix and then drops the listener itself, so no
            // removeUpdates call is needed.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onSuccess(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
