/*
 * Runs a screen's callback the first time its root view is drawn while wholly on screen, checking
 * before each draw while tracking is on. The reported flag keeps it to one run until resetState is
 * called, and bind only marks an exposure tracker enabled when it has URLs.
 */
package com.tapsdk.tapad;

import android.view.View;
import android.view.ViewTreeObserver;

import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;

/**
 * Watches a screen's view while tracking and runs its callback once the whole view is on screen;
 * resetState lets it run again. The ad's exposure tracker bound to it, when it has URLs, reports
 * the screen's exposure (else the screen requests the ad's view monitor URLs).
 */
public final class ViewTracker implements ViewTreeObserver.OnPreDrawListener {
    public final View root;
    public final Runnable callback;
    /**
     * Guards startTracking so the listener is added to the view tree once, however often it is
     * called.
     */
    private boolean tracking;
    /**
     * Set on the first full exposure, and it stays set after stopTracking, so only resetState lets
     * the callback run again.
     */
    private boolean reported;

    public ViewTracker(View root, Runnable callback) {
        this.root = root;
        this.callback = callback;
    }

    public void bind(ExposureTrackerObject exposureTracker) {
        if (exposureTracker != null && !exposureTracker.trackerData.isEmpty()) {
            exposureTracker.enabled = true;
        }
    }

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            root.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    public void stopTracking() {
        tracking = false;
        root.getViewTreeObserver().removeOnPreDrawListener(this);
    }

    public void resetState() {
        reported = false;
    }

    @Override
    public boolean onPreDraw() {
        // A view only partly on screen, for example at 99 percent, does not count; captureViewInfo
        // always stores a whole-number string here, so the parse does not fail.
        if (!reported && root.isShown()
                && Integer.parseInt(ExposureTrackerObject.captureViewInfo(root).get("visible_percent")) >= 100) {
            reported = true;
            callback.run();
        }
        // Returning true lets the frame draw, and the tracker stays registered after reporting.
        return true;
    }
}
