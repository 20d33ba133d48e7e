package com.tapsdk.tapad;

/** Joins an app card to the banner that shows it: the card's taps go to the banner's click handler. */
public final class BannerCardClickListener implements AppInfoCardComponent.CardListener {
    public final BannerAdView host;

    public BannerCardClickListener(BannerAdView host) {
        this.host = host;
    }
}
