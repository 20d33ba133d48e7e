package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.internal.ui.views.banner.BaseBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.model.entities.AdInfo;

/** Hands a banner controller's shake or tilt trigger on to the banner. */
public class BannerEventListener implements BannerCallback {
    public final BaseBannerView banner;

    BannerEventListener(BaseBannerView banner) {
        this.banner = banner;
    }

    public BannerEventListener(NewRewardCompleteBannerView banner, AdInfo adInfo, DownloadTask task, Activity activity) {
        this(banner);
    }

    @Override
    public void performInteraction(int clickArea) {
        banner.performInteraction(clickArea);
    }
}
