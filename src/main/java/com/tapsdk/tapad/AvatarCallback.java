package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;

/** The landscape reward banner's avatar. */
public class AvatarCallback extends AvatarEventListener {
    public AvatarCallback(NewRewardLandscapeBannerView banner) {
        super(banner);
    }
}
