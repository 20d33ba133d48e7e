package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;

/** The portrait reward banner's shake and tilt trigger. */
public class BannerLoadListener extends BannerEventListener {
    public BannerLoadListener(NewRewardPortraitBannerView banner, Activity activity) {
        super(banner);
    }
}
