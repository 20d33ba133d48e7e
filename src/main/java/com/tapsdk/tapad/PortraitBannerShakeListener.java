/*
 * Ties the portrait reward banner view to BannerEventListener by passing the banner up to its
 * constructor, with no behaviour of its own.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;

/** The portrait reward banner's shake and tilt trigger. */
public class PortraitBannerShakeListener extends BannerEventListener {
    public PortraitBannerShakeListener(NewRewardPortraitBannerView banner, Activity activity) {
        super(banner);
    }
}
