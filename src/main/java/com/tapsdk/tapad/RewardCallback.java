/*
 * Declares the one callback through which banner clicks on a reward screen arrive as ad events.
 */
package com.tapsdk.tapad;

/** Hears the clicks on a reward screen's banners. */
public interface RewardCallback {
    void onAdEvent(AdEvent event);
}
