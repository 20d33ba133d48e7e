package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.model.entities.AdInfo;

/** Keeps the completion banner's button and avatar progress in step with the download of its own task. */
public class BannerDownloadListener implements DownloadTask.ProgressListener {
    public final NewRewardCompleteBannerView banner;

    public BannerDownloadListener(NewRewardCompleteBannerView banner, AdInfo adInfo) {
        this.banner = banner;
    }

    @Override
    public void onStateChanged(int status) {
        banner.updateInteractionState();
    }

    @Override
    public void onProgress(int percent) {
        banner.setAvatarProgress(percent / 100f, View.VISIBLE, false);
    }
}
