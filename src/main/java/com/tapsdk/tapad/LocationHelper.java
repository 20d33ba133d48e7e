/*
 * Keeps the location service looked up by the latest location request, readable from any thread.
 */
package com.tapsdk.tapad;

import android.location.LocationManager;

public final class LocationHelper {
    /** The system's location service, once a location request has looked it up. */
    public static volatile LocationManager locationManager;
}
