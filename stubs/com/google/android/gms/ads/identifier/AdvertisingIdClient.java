/*
 * Stand-in for Google Play services' advertising-id client (Play services are a device service,
 * not rebuilt). It answers as a device without Play services does.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public final class AdvertisingIdClient {
    /**
     * Typed Object here; in Play services this returns AdvertisingIdClient.Info.
     */
    public static Object getAdvertisingIdInfo(Context context) throws GooglePlayServicesNotAvailableException {
        throw new GooglePlayServicesNotAvailableException(1);
    }
}
