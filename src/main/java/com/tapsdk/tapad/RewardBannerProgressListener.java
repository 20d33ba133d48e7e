/*
 * Keeps a reward banner's download UI in step with its download task. Each callback reads the
 * banner's task, avatarView and landscapeUiStyle fresh, refreshes the interaction button (except
 * on progress ticks) and sets the avatar view's progress. Start and progress show the avatar with
 * a fraction from 0 to 1, pause shows it at 0, and complete, error and stop hide it with -1. Every
 * call passes 1 as the last argument when landscapeUiStyle is 0, and 0 otherwise.
 */
package com.tapsdk.tapad;

import android.view.View;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

/**
 * 下载任务进度监听器
 * <p>
 * 实现DownloadTask.ProgressListener接口，根据下载任务的回调
 * 刷新NewRewardLandscapeBannerView的交互按钮和头像视图。
 *
 * @see DownloadTask.ProgressListener
 * @see NewRewardLandscapeBannerView
 */
public final class RewardBannerProgressListener implements DownloadTask.ProgressListener {

    public final NewRewardLandscapeBannerView bannerView;

    /**
     * 构造函数
     *
     * @param bannerView 关联的NewRewardLandscapeBannerView实例
     */
    public RewardBannerProgressListener(NewRewardLandscapeBannerView bannerView) {
        this.bannerView = bannerView;
    }

    /**
     * 刷新交互按钮，并以当前下载进度显示头像视图。
     */
    @Override
    public void onDownloadStart() {
        // 更新交互按钮状态
        DownloadTask downloadTask = bannerView.downloadTask;
        // getProgress is divided by 100 to get a fraction: 40 gives 0.4. With no task the avatar
        // is shown at 0.
        float progressPercent = downloadTask != null ? (float) downloadTask.getProgress() / 100 : 0;
        bannerView.updateInteractionButton();

        // 更新头像视图状态
        AvatarSurfaceView avatarSurfaceView = bannerView.avatarView;
        if (avatarSurfaceView != null) {
            avatarSurfaceView.updateProgress(View.VISIBLE, progressPercent, false,
                (bannerView.landscapeUiStyle == 0) ? 1 : 0);
        }
    }

    /**
     * 进度更新时刷新头像视图进度。
     *
     * @param progressPercent 当前进度百分比
     */
    @Override
    public void onProgress(int progressPercent) {
        // 检查下载任务状态
        DownloadTask downloadTask = bannerView.downloadTask;
        // Only a task whose status is 3 passes true as the third argument; a null task passes
        // false. The interaction button is not refreshed on progress ticks.
        boolean taskRunning = downloadTask != null && downloadTask.getStatus() == 3;

        // 更新头像视图进度
        AvatarSurfaceView avatarSurfaceView = bannerView.avatarView;
        if (avatarSurfaceView != null) {
            avatarSurfaceView.updateProgress(View.VISIBLE, (float) progressPercent / 100, taskRunning,
                (bannerView.landscapeUiStyle == 0) ? 1 : 0);
        }
    }

    /**
     * 刷新交互按钮并隐藏头像视图进度。
     */
    @Override
    public void onDownloadComplete() {
        // 更新交互按钮状态
        bannerView.updateInteractionButton();

        // 更新头像视图状态
        AvatarSurfaceView avatarSurfaceView = bannerView.avatarView;
        if (avatarSurfaceView != null) {
            // Complete, error and stop make the same hiding call, so only a later start, progress
            // or pause callback shows the avatar again.
            avatarSurfaceView.updateProgress(View.GONE, -1, false,
                (bannerView.landscapeUiStyle == 0) ? 1 : 0);
        }
    }

    /**
     * 刷新交互按钮并隐藏头像视图进度。
     */
    @Override
    public void onDownloadError() {
        // 更新交互按钮状态
        bannerView.updateInteractionButton();

        // 更新头像视图状态
        AvatarSurfaceView avatarSurfaceView = bannerView.avatarView;
        if (avatarSurfaceView != null) {
            avatarSurfaceView.updateProgress(View.GONE, -1, false,
                (bannerView.landscapeUiStyle == 0) ? 1 : 0);
        }
    }

    /**
     * 刷新交互按钮并隐藏头像视图进度。
     */
    @Override
    public void onDownloadStop() {
        // 更新交互按钮状态
        bannerView.updateInteractionButton();

        // 更新头像视图状态
        AvatarSurfaceView avatarSurfaceView = bannerView.avatarView;
        if (avatarSurfaceView != null) {
            avatarSurfaceView.updateProgress(View.GONE, -1, false,
                (bannerView.landscapeUiStyle == 0) ? 1 : 0);
        }
    }

    /**
     * 刷新交互按钮，并以零进度显示头像视图。
     */
    @Override
    public void onDownloadPause() {
        // 更新交互按钮状态
        bannerView.updateInteractionButton();

        // 更新头像视图状态
        AvatarSurfaceView avatarSurfaceView = bannerView.avatarView;
        if (avatarSurfaceView != null) {
            // Pause passes 0 rather than the task's progress, so the shown fraction drops to zero
            // until the next start or progress callback.
            avatarSurfaceView.updateProgress(View.VISIBLE, 0, false,
                (bannerView.landscapeUiStyle == 0) ? 1 : 0);
        }
    }
}
