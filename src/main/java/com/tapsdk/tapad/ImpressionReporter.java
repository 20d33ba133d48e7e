/*
 * Keeps the last ad reported for each view in a weak map and sends an impression UI event only
 * when a view shows a different ad.
 */
package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Map;
import java.util.WeakHashMap;

/** Reports that a view showed an ad, once per view and ad, through the component's UI events. */
public final class ImpressionReporter {
    private static final ImpressionReporter INSTANCE = new ImpressionReporter();
    /**
     * Weak keys let views be collected, and their entries go with them.
     */
    private final Map<View, AdInfo> reported = new WeakHashMap<>();

    public static ImpressionReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(View view, AdInfo adInfo) {
        // Compares by identity, so showing ad A, then B, then A again reports three times. A new
        // but equal AdInfo object also reports again.
        if (reported.get(view) != adInfo) {
            reported.put(view, adInfo);
            EventTracker.getInstance().trackUiEvent(null, adInfo.trackId, view.getClass().getSimpleName(), null,
                    "impression", view.isShown());
        }
    }
}
