/*
 * Binds the shared banner event handling to the landscape reward banner. The activity argument is
 * not passed on to the parent.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;

/** The landscape reward banner's shake and tilt trigger. */
public class LandscapeBannerShakeListener extends BannerEventListener {
    public LandscapeBannerShakeListener(NewRewardLandscapeBannerView banner, Activity activity) {
        super(banner);
    }
}
