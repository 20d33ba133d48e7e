package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.BaseBannerView;

/** The banner an avatar (AvatarSurfaceView.bind) belongs to. */
public class AvatarEventListener {
    public final BaseBannerView banner;

    public AvatarEventListener(BaseBannerView banner) {
        this.banner = banner;
    }
}
