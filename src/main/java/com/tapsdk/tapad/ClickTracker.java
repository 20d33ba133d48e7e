/*
 * A single process-wide tracker that writes each ad click to the Android log under the tag
 * ClickTracker, with the ad format, track id, track-back data and extras.
 */
package com.tapsdk.tapad;

import android.util.Log;

import java.util.HashMap;

/** Tracks the clicks on ads. No endpoint is named for these events, so they go to the log. */
public final class ClickTracker {
    /**
     * Made eagerly when the class loads, so getInstance never returns null.
     */
    private static final ClickTracker INSTANCE = new ClickTracker();

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    public void trackClick(String trackBackData, String trackId, AdFormat format, HashMap<String, Object> extra) {
        Log.i("ClickTracker", format + " click track=" + trackId + " data=" + trackBackData + " " + extra);
    }
}
