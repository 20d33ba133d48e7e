package com.tapsdk.tapad;

/** What a banner's shake and tilt controller acts on: performInteraction when the device is shaken or tilted. */
public interface BannerCallback {
    void performInteraction(int clickArea);

    default void reset() {
    }
}
