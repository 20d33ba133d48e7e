/*
 * Binds the shared avatar event handling to the landscape reward banner, adding nothing beyond its
 * parent.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;

/** The landscape reward banner's avatar. */
public class LandscapeBannerAvatarListener extends AvatarEventListener {
    public LandscapeBannerAvatarListener(NewRewardLandscapeBannerView banner) {
        super(banner);
    }
}
