package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;

/** The portrait reward banner's avatar. */
public class AvatarCallback2 extends AvatarEventListener {
    public AvatarCallback2(NewRewardPortraitBannerView banner) {
        super(banner);
    }
}
