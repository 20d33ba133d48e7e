package com.tapsdk.tapad;

import android.view.View;

/** Lays the banner out again once its card has changed. */
public final class DelayedShowTask implements Runnable {
    public final BannerAdView bannerView;

    public DelayedShowTask(BannerAdView bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void run() {
        View root = bannerView.rootView;
        root.requestLayout();
        root.invalidate();
    }
}
