package com.tapsdk.tapad;

/** Joins a banner info card to its banner: the card's clicks go to the banner's listener. */
public final class BannerClickHandler implements BannerAdInfoCard.BannerClickSource {
    public final BannerAdView bannerAdView;

    public BannerClickHandler(BannerAdView bannerAdView) {
        this.bannerAdView = bannerAdView;
    }
}
