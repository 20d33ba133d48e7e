/*
 * Attaches the portrait reward banner view to AvatarEventListener through the superclass
 * constructor and adds no behaviour of its own.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;

/** The portrait reward banner's avatar. */
public class PortraitBannerAvatarListener extends AvatarEventListener {
    public PortraitBannerAvatarListener(NewRewardPortraitBannerView banner) {
        super(banner);
    }
}
