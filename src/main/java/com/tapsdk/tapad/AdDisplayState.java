package com.tapsdk.tapad;

/** One banner on show: its view, its info card and the download of its app, if any. */
public final class AdDisplayState {
    public final BannerAdView bannerView;
    public BannerAdInfoCard cardInfo;
    public DownloadTask downloadTask;

    public AdDisplayState(BannerAdView bannerView, BannerAdInfoCard cardInfo, DownloadTask downloadTask) {
        this.bannerView = bannerView;
        this.cardInfo = cardInfo;
        this.downloadTask = downloadTask;
    }

    /** Hands the current download task to the card's button state, which labels the button from it. */
    public void refresh() {
        if (cardInfo != null && cardInfo.stateProvider instanceof AdDisplayCondition) {
            ((AdDisplayCondition) cardInfo.stateProvider).buttonState.downloadTask = downloadTask;
        }
    }
}
