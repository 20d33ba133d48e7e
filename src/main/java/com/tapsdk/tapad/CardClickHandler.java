/*
 * Turns a tap on one of a banner's app cards into a click on the whole ad. The banner's view
 * listener, if one is set, hears onAdClick with the ad.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Hands a tap on an app card ("card" or "icon") to its banner's listener as a click on the ad. */
public final class CardClickHandler {
    public final BannerAdView bannerView;

    public CardClickHandler(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    public void onCardClick(Activity activity, AdInfo adInfo, BannerCardInfo cardInfo, String source) {
        // Without a listener the tap is dropped. The activity, card and source are not used to
        // choose anything.
        if (bannerView.mViewListener != null) {
            bannerView.mViewListener.onAdClick(adInfo);
        }
    }
}
