package com.tapsdk.tapad;

import android.view.View;

/** Lays the banner out again once its card has changed. */
public final class BannerRelayoutTask implements Runnable {
    public final BannerAdView bannerView;

    public BannerRelayoutTask(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        View root = bannerView.rootView;
        root.requestLayout();
        root.invalidate();
    }
}
