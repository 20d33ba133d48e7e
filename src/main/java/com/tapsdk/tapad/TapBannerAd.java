/*
 * Declares the banner ad type and the listener that tells the host app of banner clicks and
 * closes.
 */
package com.tapsdk.tapad;

/** The banner ad as the host app sees it. */
public interface TapBannerAd {

    /** The host app's callbacks for a banner. */
    interface BannerInteractionListener {
        void onAdClick();

        void onAdClose();
    }
}
