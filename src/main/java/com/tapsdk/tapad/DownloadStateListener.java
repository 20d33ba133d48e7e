/*
 * Bridges a DownloadTask to the portrait reward banner. A status change makes the banner refresh
 * its button, and progress fills the avatar view.
 */
package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;

/** Keeps the portrait reward banner's button and avatar progress in step with its download task. */
public class DownloadStateListener implements DownloadTask.ProgressListener {
    public final NewRewardPortraitBannerView banner;

    public DownloadStateListener(NewRewardPortraitBannerView banner) {
        this.banner = banner;
    }

    @Override
    public void onStateChanged(int status) {
        banner.updateButtonState();
    }

    @Override
    public void onProgress(int percent) {
        if (banner.avatarView != null) {
            // Percent becomes a fraction, so 40 gives 0.4. A uiStyle of 0 passes style 0, and any
            // other uiStyle passes 1.
            banner.avatarView.updateProgress(View.VISIBLE, percent / 100f, false, banner.uiStyle == 0 ? 0 : 1);
        }
    }
}
