/*
 * Turns banner view callbacks into ad actions. A click is first reported, through the ad's tracker
 * object or its click monitor URLs, and is then either launched directly or mapped to an action
 * number for DownloadActionPerformer. A download-button click goes to AdClickHandler, and close
 * detaches the container view. Skip and show send resume and pause actions to the shared download
 * task. The task, info card and banner view are read from the AdDisplayState on every callback, so
 * values set on it after construction are still used. The interaction listener is optional and is
 * told only about clicks and close.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.DynamicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 横幅广告操作处理器
 * <p>
 * 负责处理横幅广告视图的交互事件（点击、下载、关闭等），
 * 包括点击上报、点击处理以及下载任务状态的更新。
 *
 * @see BannerAdView 横幅广告视图
 * @see AdDisplayState 广告显示状态
 */
public final class BannerAdActionHandler implements BannerAdView.BannerViewListener {
    public final Activity activity;
    public final AdDisplayState bannerAdState;
    public final TapBannerAd.BannerInteractionListener interactionListener;
    /**
     * views[0] must hold the banner container; onClose reads it without a length check, so an
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    public final View[] views;

    /**
     * 构造函数
     *
     * @param activity            Activity 实例
     * @param bannerAdState       广告状态
     * @param interactionListener 用户交互监听器
     * @param views               UI 组件数组 [0]=容器视图
     */
    public BannerAdActionHandler(Activity activity,
                                AdDisplayState bannerAdState,
                                TapBannerAd.BannerInteractionListener interactionListener,
                                View[] views) {
        this.activity = activity;
        this.bannerAdState = bannerAdState;
        this.interactionListener = interactionListener;
        this.views = views;
    }

    /**
     * 处理广告点击事件
     * <p>
     * 先上报点击，再根据广告信息选择点击处理方式。
     *
     * @param adInfo 广告信息
     */
    @Override
    public void onAdClick(AdInfo adInfo) {
        // 处理点击上报
        if (adInfo != null) {
            // Reporting is skipped for a null adInfo, yet the click is still dispatched below. A
            // tracker object takes precedence over the raw monitor URLs, so the two reporting
            // paths never both fire.
            if (adInfo.tapADTrackerObject != null) {
                // 通过追踪对象上报点击
                adInfo.tapADTrackerObject.track(0);
            } else {
                // 无追踪对象时直接请求点击监测链接
                ArrayList<String> urls = MonitorUrlHelper.buildUrls(0, adInfo.clickMonitorUrls);
                List<DynamicHeader> clickMonitorHeaders = adInfo.getClickMonitorHeaderListWrapper();
                AdMonitor.sendMonitor(urls, null, clickMonitorHeaders);
            }
        }

        // Read at click time, so a task attached to the state after this handler was built is
        // still the one used.
        DownloadTask task = bannerAdState.downloadTask;

        if (!AdClickHandler.shouldHandleInternally(adInfo)) {
            AdActionLauncher.launch(activity, false, adInfo, task);
        } else {
            ActionContext actionContext = new ActionContext(activity, task, adInfo);
            DownloadActionPerformer actionPerformer = new DownloadActionPerformer(activity, actionContext, task, adInfo);
            final int actionType = actionContext.getActionType();
            final int action;
            // 将动作类型映射为渲染动作
            switch (ActionTypeMapper.map(actionType)) {
                // Example: a mapped value of 1 or 5 both perform action 2, while any value not
                // listed, such as 2, falls to action 7.
                case 0:
                    action = 1;
                    break;
                case 1:
                case 5:
                    action = 2;
                    break;
                case 3:
                    action = 3;
                    break;
                case 4:
                    action = 4;
                    break;
                case 6:
                    action = 6;
                    break;
                default:
                    action = 7;
                    break;
            }

            actionPerformer.perform(action);
        }

        // 触发用户交互监听器
        if (interactionListener != null) {
            // Reached after either dispatch branch, including when reporting was skipped for a
            // null adInfo.
            interactionListener.onAdClick();
        }
    }

    /**
     * 处理下载按钮点击事件
     *
     * @param adInfo 广告信息
     */
    @Override
    public void onDownloadClick(AdInfo adInfo) {
        DownloadTask task = bannerAdState.downloadTask;
        AdClickHandler.handleClick(activity, adInfo, task, 1,
                true, false, null);

        // 触发用户交互监听器
        if (interactionListener != null) {
            // A download-button click reaches the listener through the same onAdClick callback as
            // a click on the banner body.
            interactionListener.onAdClick();
        }
    }

    /**
     * 处理关闭按钮点击事件
     */
    @Override
    public void onClose() {
        View containerView = views[0];
        // A second close finds no parent and removes nothing, but onAdClose still fires each time.
        if (containerView != null && containerView.getParent() != null) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }

        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
    }

    /**
     * 向下载任务发送 ResumeAction，并刷新状态与下载按钮。
     */
    @Override
    public void onSkip() {
        DownloadTask task = bannerAdState.downloadTask;
        if (task != null) {
            // The refresh runs after the action so the state and the download button read the task
            // as it is afterwards. With no task, nothing at all happens, including no UI refresh.
            task.perform(new DownloadTask.ResumeAction());

            // 更新状态并刷新 UI
            bannerAdState.refresh();
            BannerAdInfoCard infoCard = bannerAdState.cardInfo;
            if (infoCard != null) {
                infoCard.refreshDownloadButton();
            }
        }
    }

    /**
     * 向下载任务发送 PauseAction，刷新状态与下载按钮，
     * 并在横幅视图可见时延迟执行 BannerRelayoutTask。
     */
    @Override
    public void onShow() {
        DownloadTask task = bannerAdState.downloadTask;
        if (task != null) {
            task.perform(new DownloadTask.PauseAction());

            // 更新状态并刷新 UI
            bannerAdState.refresh();
            BannerAdInfoCard infoCard = bannerAdState.cardInfo;
            if (infoCard != null) {
                infoCard.refreshDownloadButton();
            }

            BannerAdView bannerView = bannerAdState.bannerView;
            if (bannerView != null) {
                View container = bannerView.rootView;
                if (container != null && container.getVisibility() == View.VISIBLE) {
                    // The relayout is deferred 100 ms and posted on the container itself. It is
                    // skipped when the container is not VISIBLE, and it never runs when there is
                    // no task.
                    container.postDelayed(new BannerRelayoutTask(bannerView), 100);
                }
            }
        }
    }
}
