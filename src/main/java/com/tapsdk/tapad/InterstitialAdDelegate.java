/*
 * Holds the host activity and listener and serves as the layout manager's callback. Each show
 * builds a new layout manager and keeps the latest one in layoutManager.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Shows an interstitial ad in the host's activity: builds the screen (InterstitialLayoutManager),
 * reports the show attempt, puts the screen over the activity's content and reports the show.
 */
public final class InterstitialAdDelegate implements InterstitialLayoutManager.InterstitialCallback {
    public final Activity activity;
    public final InterstitialAdListener listener;
    public InterstitialLayoutManager layoutManager;

    public InterstitialAdDelegate(Activity activity, InterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Shows the ad in the style (StyleUtils); close finishes the activity. */
    public void show(AdInfo adInfo, int styleId) {
        layoutManager = new InterstitialLayoutManager(activity, this, adInfo, styleId);
        // The attempt is reported before the view is added, and success only after addContentView
        // returns. An exception while adding therefore leaves an attempt with no success.
        layoutManager.trackShowAttempt();
        // addContentView layers the root over the existing content at match-parent size rather
        // than replacing it.
        activity.addContentView(layoutManager.rootLayout, LayoutHelper.createMatchParams());
        layoutManager.trackShowSuccess();
    }

    /** The host's callbacks for an interstitial. */
    public interface InterstitialAdListener {
        void onAdClick();

        void onAdClose();

        /** The ad's content could not be shown. */
        void onMediaError(Exception e);
    }
}
