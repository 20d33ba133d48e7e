/*
 * An immutable location fix: latitude, longitude and accuracy, all set once at construction.
 */
package com.tapsdk.tapad;

public class TapAdLocation {
    public final double latitude;
    public final double longitude;
    public final float accuracy;

    public TapAdLocation(double latitude, double longitude, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
