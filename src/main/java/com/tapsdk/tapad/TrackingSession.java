/*
 * Ties the click and show events of one interstitial showing to its ad. track reads the ad's space
 * and request ids and sends the event through EventTracker. Each event carries the time elapsed
 * since this object was made.
 */
package com.tapsdk.tapad;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;

/** One showing of an interstitial: when it began, and its interactions reported through EventTracker. */
public final class TrackingSession {
    public final AdInfo adInfo;
    /**
     * Set at construction, so the session should be made when the showing begins; every elapsed
     * time counts from here.
     */
    public final long startTime = System.currentTimeMillis();

    public TrackingSession(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Reports an interaction on the named element with the time since the start. kind: 1 a hot-zone
     * click, 3 a view shown, else a click (button, shake, bubble).
     */
    public void track(int kind, String name, HashMap<String, Object> extra) {
        // A missing ad or trackBackData sends empty ids instead of failing.
        String spaceId = adInfo != null && adInfo.trackBackData != null ? String.valueOf(adInfo.trackBackData.spaceId) : "";
        String requestId = adInfo != null && adInfo.trackBackData != null ? adInfo.trackBackData.requestId : "";
        // Example: track(1, "media", null) 2500 ms after construction sends a "hot_zone_click" on
        // "media" with 2500; kind 2, or any value but 1 and 3, sends a plain "click".
        EventTracker.getInstance().trackUiEvent(spaceId, requestId, "interstitial", adInfo != null ? adInfo.trackId : "",
                kind == 1 ? "hot_zone_click" : kind == 3 ? "show" : "click", name, extra, System.currentTimeMillis() - startTime);
    }

    /** "landscape" or "portrait", as the screen is now. */
    public String getOrientation() {
        return orientation();
    }

    static String orientation() {
        // Reads the system-wide configuration rather than an activity's; anything but landscape,
        // including an undefined orientation, counts as portrait.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }
}
