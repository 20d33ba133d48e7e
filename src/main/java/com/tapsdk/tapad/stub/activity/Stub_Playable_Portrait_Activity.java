/*
 * Shows a playable web ad in portrait and reports its progress to a callback that the caller
 * registered in PlayableCallbackRegistry. onCreate reads the ad, the request and a callback id
 * from the intent. If any of them is missing, the activity finishes before initViews runs.
 * initViews puts a loading page over the layout, loads the ad's HTML into an MRAIDWebView and
 * creates the DownloadTask and the EventDispatcher that holds the trial state. After that, the
 * game lifecycle callbacks from the web view drive everything: show, exposure, play complete and
 * play end reports, showing the skip button and completing the dispatcher. Volatile once-only
 * flags keep each report to a single delivery. Every exit path ends in sendPlayableEvent, which
 * sends onAdClose at most once.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.AdMonitor;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.InstalledAppDialog;
import com.tapsdk.tapad.ActionTypeMapper;
import com.tapsdk.tapad.AdEvent;
import com.tapsdk.tapad.AdShowParams;
import com.tapsdk.tapad.BannerInteractionController;
import com.tapsdk.tapad.CancelAction;
import com.tapsdk.tapad.DownloadTask;
import com.tapsdk.tapad.EventDispatcher;
import com.tapsdk.tapad.PlayablePageTracker;
import com.tapsdk.tapad.ExposureConfig;
import com.tapsdk.tapad.GameLifeCycleListener;
import com.tapsdk.tapad.LayoutHelper;
import com.tapsdk.tapad.PlayableExitDialog;
import com.tapsdk.tapad.InstallCallback;
import com.tapsdk.tapad.PlayableCallbackRegistry;
import com.tapsdk.tapad.PlayableEvent;
import com.tapsdk.tapad.PlayableRewardPresenter;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.PlayableDownloadListener;
import com.tapsdk.tapad.RewardStateMapper;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.ViewTracker;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.compliance.ComplianceView;
import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableLoadingPageView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.RenderStyles;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.util.Map;

/**
 * Playable Portrait投放活动
 */
public class Stub_Playable_Portrait_Activity extends Activity {

    /**
     * The drawer view and the completion page get this callback: their clicks reach the host
     * through sendAdEvent.
     */
    public final RewardCallback rewardCallback = this::sendAdEvent;
    // UI控件
    public RelativeLayout rootLayout;
    public PlayableDrawerInteractionView drawerInteractionView;
    public PlayableCompleteView completeView;
    public ComplianceView complianceView;
    public TextView countDownTextView;
    public FrameLayout countDownFrameLayout;
    public TextView skipTextView;
    public View skipDividerView;
    public View skipPlaceHolderView;
    public View volumePlaceHolderView;
    public ImageView volumeImageView;
    /**
     * Loaded from the first HTML entry in initViews. onDestroy destroys it and sets it to null, so
     * the volume handlers after that skip their JavaScript calls.
     */
    public MRAIDWebView webView;
    // 广告数据
    public DownloadTask downloadTask;
    /**
     * Comes from the "data" intent extra. initViews and the handlers only run after onCreate has
     * set it to a non-null value.
     */
    public AdInfo adInfo = null;
    public AdRequest adRequest;
    /**
     * Holds the trial state in its state field. This class tests the values 0 to 3 and promotes 1
     * to 2 before completing. Value 3 together with closable lets the skip button close the page
     * directly.
     */
    public EventDispatcher eventDispatcher;
    // 播放控制
    public boolean exitDialogShown = false;
    /**
     * volumeState only switches between this value and 1. 1 means sound on, with the
     * tapad_ic_sound_on icon and forceMuted(false) sent to the page.
     */
    public static final int VOLUME_MUTED = 0;
    public int volumeState = VOLUME_MUTED;
    /**
     * Not null while an exit dialog exists. showExitDialog checks it along with exitDialogShown,
     * so only one dialog opens at a time.
     */
    public PlayableExitDialog exitDialog = null;
    public boolean closeEventSent = false;
    /**
     * Makes sure onPlayComplete is reported once.
     */
    public volatile boolean completeReported = false;
    /**
     * Makes sure onPlayEnd is reported once.
     */
    public volatile boolean endReported = false;
    /**
     * Makes sure onAdShow is reported once. sendPlayableEvent also checks it, so no close is sent
     * for an ad that was never shown.
     */
    public volatile boolean showReported = false;
    /** Set once the exposure has been reported, by game ready or game end. */
    public volatile boolean exposureReported = false;
    // 事件回调
    public int callbackId = Integer.MIN_VALUE;
    /**
     * Looked up from the registry with callbackId. Every report method checks it for null before
     * calling it.
     */
    public volatile PlayableCallbackRegistry.PlayableCallback playableCallback;

    /**
     * Created only when the content view is found. It starts on game ready and restarts on game
     * end, and each time its callback fires it runs reportExposureConfig.
     */
    public ViewTracker viewTracker;

    /**
     * 构建广告展示参数
     * 为Playable Portrait广告构建展示参数对象
     *
     * @param self 当前活动实例
     * @return AdShowParams 包含广告展示所需的参数配置
     */
    public static AdShowParams buildShownParams(Stub_Playable_Portrait_Activity self) {
        // Static, and takes the activity as an argument, because the lifecycle listener calls it
        // through the outer instance.
        AdShowParams.AdShowParamsBuilder b = new AdShowParams.AdShowParamsBuilder();
        b.adType = AdType.InterstitialAd;

        // 设置基础渲染参数
        b.baseParams.put("render_type", "playable_portrait");
        b.baseParams.put("orientation", "portrait");
        b.baseParams.put("material_type", "webview");

        MRAIDWebView webView = self.webView;
        Map<String, Object> playableParams = webView != null ? webView.getPlayableAdShownParams() : null;

        // If the web view reports no parameters, extraParams holds only render_type. Otherwise
        // render_type is not added, and the reported entries are copied in its place.
        if (playableParams == null || playableParams.isEmpty()) {
            b.extraParams.put("render_type", "playable_portrait");
        } else {
            // 合并额外的可玩参数
            if (!playableParams.isEmpty()) {
                for (Map.Entry<String, Object> e : playableParams.entrySet()) {
                    // Entries with a null key or value are dropped. For example, {a:1, b:null}
                    // copies only a:1.
                    if (e.getKey() != null && e.getValue() != null) {
                        b.extraParams.put(e.getKey(), e.getValue());
                    }
                }
            }
        }

        return new AdShowParams(b);
    }

    /**
     * 上报曝光配置信息，通知回调方可玩广告视图的曝光参数设置
     */
    private void reportExposureConfig() {
        // Called by the ViewTracker. The threshold is full visibility, 100 percent, held for 1000
        // ms. Each put passes the value first and the key second, the same order the event
        // builders in this class use.
        if (playableCallback != null) {
            // 配置曝光参数
            ExposureConfig.ExposureConfigBuilder builder = new ExposureConfig.ExposureConfigBuilder();
            builder.visibilityPercent = 100;
            builder.durationMillis = 1000L;
            ExposureConfig config = new ExposureConfig(builder
                    .put(0, "visibility_pixels")
                    .put("portrait", "orientation")
                    .put("playable_portrait", "render_type")
                    .put("webview", "material_type"));

            playableCallback.onExposure(config);
        }
    }

    /**
     * 处理关闭按钮或跳过按钮点击事件
     *
     * @param v 点击的视图
     */
    private void onCloseClicked(View v) {
        // canClose is false only when the activity closes itself through a skip event. In every
        // other branch (dispatcher completed or exit dialog opened) the callback also receives
        // onSkipClicked.
        boolean canClose = true;
        // Without renderStyles the ad counts as style 1, as in initViews. The two branches
        // differ only in the first test. Style 0 compares state to 2 directly; other styles ask
        // ActionTypeMapper.matches(2, state).
        if (adInfo.renderStyles != null && adInfo.renderStyles.style == 0) {
            // Style 0 with state 2: the dispatcher is completed and the page stays open.
            if (eventDispatcher != null && eventDispatcher.state == 2) {
                eventDispatcher.complete();
            } else if (eventDispatcher != null && eventDispatcher.state == 3 && eventDispatcher.closable) {
                // 发送跳过事件并关闭页面
                canClose = false;
                PlayableEvent.PlayableEventBuilder builder = new PlayableEvent.PlayableEventBuilder()
                        .put("portrait", "playable_type");
                if (eventDispatcher != null && eventDispatcher.state != 0) {
                    // In this branch the state is 3, so reward_state is always included.
                    builder.put(RewardStateMapper.map(eventDispatcher.state), "reward_state");
                }
                builder.action = "skip";
                builder.reason = "user_initiated";
                // The close is sent before finish(). If onAdShow was never reported,
                // sendPlayableEvent sends nothing and onDestroy tries again.
                sendPlayableEvent(new PlayableEvent(builder));
                finish();
            } else {
                // Any other case, including a state-3 dispatcher that is not closable, asks the
                // user through the exit dialog.
                showExitDialog();
            }
        } else {
            // Same handling as the style-0 branch, except that the state test goes through
            // ActionTypeMapper.
            if (eventDispatcher != null && ActionTypeMapper.matches(2, eventDispatcher.state)) {
                eventDispatcher.complete();
            } else if (eventDispatcher != null && eventDispatcher.state == 3 && eventDispatcher.closable) {
                // 发送跳过事件并关闭页面
                canClose = false;
                PlayableEvent.PlayableEventBuilder builder = new PlayableEvent.PlayableEventBuilder()
                        .put("portrait", "playable_type");
                if (eventDispatcher != null && eventDispatcher.state != 0) {
                    builder.put(RewardStateMapper.map(eventDispatcher.state), "reward_state");
                }
                builder.action = "skip";
                builder.reason = "user_initiated";
                sendPlayableEvent(new PlayableEvent(builder));
                finish();
            } else {
                // The fallback here is the same as for style 0: open the exit dialog.
                showExitDialog();
            }
        }

        // Reported after the dialog has opened or the dispatcher has completed.
        if (canClose && playableCallback != null) playableCallback.onSkipClicked();
    }

    /**
     * 显示退出确认对话框
     * 如果对话框尚未显示，则暂停并弹出对话框
     */
    public final void showExitDialog() {
        // exitDialogShown marks the exit dialog as open. onExitDialogDismissed clears it
        // together with exitDialog. onResume checks it so that no permission request starts
        // while this dialog is showing.
        if (!exitDialogShown && exitDialog == null) {
            exitDialogShown = true;
            // 触发事件分发器的暂停事件
            if (eventDispatcher != null) {
                // The trial pauses while the dialog is up. onContinue or the dismiss reset resumes
                // it.
                eventDispatcher.dispatch(new EventDispatcher.PauseEvent());
            }
            // 创建并显示对话框
            exitDialog = PlayableExitDialog.newInstance(new PlayableExitDialog.Listener() {
                @Override
                public void onExit() {
                    // Leaving from the dialog sends an abort with close_entry set to abort_dialog,
                    // then closes the activity.
                    PlayableEvent.PlayableEventBuilder builder = new PlayableEvent.PlayableEventBuilder()
                            .put("portrait", "playable_type");
                    if (eventDispatcher != null && eventDispatcher.state != 0) {
                        builder.put(RewardStateMapper.map(eventDispatcher.state), "reward_state");
                    }
                    builder.action = "abort";
                    builder.reason = "abort_dialog";
                    sendPlayableEvent(new PlayableEvent(builder.put("abort_dialog", "close_entry")));
                    finish();
                }

                @Override
                public void onContinue() {
                    if (eventDispatcher != null) {
                        eventDispatcher.dispatch(new EventDispatcher.ResumeEvent());
                    }
                }

                @Override
                public void onCancel() {
                }
            }, adInfo, true, getString(R.string.tapad_btn_resume_play_game));
            try {
                // 显示对话框
                exitDialog.dismissCallback = this::onExitDialogDismissed;
                exitDialog.show(getFragmentManager(), "AdPermissions");
            } catch (Exception e) {
                // Not shown: the same reset as a dismissal, so the trial goes on.
                onExitDialogDismissed();
            }
        }
    }

    /**
     * 对话框解散回调
     */
    private void onExitDialogDismissed() {
        // Both fields are cleared together, because showExitDialog needs both to be clear before
        // it opens a new dialog.
        exitDialog = null;
        exitDialogShown = false;
        if (eventDispatcher != null) {
            // The trial resumes whenever the dialog goes away, however it was dismissed.
            eventDispatcher.dispatch(new EventDispatcher.ResumeEvent());
        }
    }

    /**
     * 处理音量按钮点击事件
     *
     * @param v 点击的视图
     */
    private void onVolumeClicked(View v) {
        // Flips between 0 and 1. For example, 0 becomes 1, which sends forceMuted(false) and shows
        // the sound-on icon. The JavaScript result is not used.
        volumeState = volumeState == VOLUME_MUTED ? 1 : 0;

        if (volumeState == 1) {
            if (webView != null) {
                webView.evaluateJavascript("window.forceMuted(false);", null);
            }
        } else {
            if (webView != null) {
                webView.evaluateJavascript("window.forceMuted(true);", null);
            }
        }

        volumeImageView.setImageResource(volumeState == 1
                ? R.drawable.tapad_ic_sound_on
                : R.drawable.tapad_ic_sound_off);
    }


    /**
     * 初始化UI组件和事件处理
     *
     * @param activity 当前活动实例
     */
    public final void initViews(Activity activity) {
        // The loading page is added full size on top of the layout. onLoadingClosed removes it,
        // and the page's own finished callback can remove it too.
        PlayableLoadingPageView loadingView = new PlayableLoadingPageView(this, 0);

        RelativeLayout.LayoutParams loadingViewLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Needs the layout that onCreate set with setContentView, since initViews only runs after
        // that.
        this.rootLayout = findViewById(R.id.rootRelativeLayout);
        this.rootLayout.addView(loadingView, loadingViewLp);
        loadingView.bindAd(this.adInfo, this, new PlayableLoadingPageView.PageCallback() {
            @Override
            public void onLoadingFinished() {
                if (loadingView.getParent() != null) {
                    ((ViewGroup) loadingView.getParent()).removeView(loadingView);
                }
            }

            @Override
            public void onSkip() {
                Stub_Playable_Portrait_Activity.this.showExitDialog();
            }

            // The loading page reads the same volumeState as the volume button, so both show one
            // mute state.
            @Override
            public boolean isMuted() {
                // True while muted (volumeState 0): the page then shows the sound-off icon.
                return volumeState == 0;
            }

            @Override
            public void onVolumeToggled() {
                // Only flips volumeState. The icon and the page's mute are updated by
                // onVolumeClicked or setMuted.
                volumeState = volumeState == VOLUME_MUTED ? 1 : 0;
            }
        });

        // 初始化完成视图
        this.completeView = findViewById(R.id.playableCompleteView);

        // 初始化WebView并加载广告内容
        this.webView = findViewById(R.id.playableMRAIDWebView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Tags the web view's tracking with the same render type that buildShownParams reports.
        webView.setPlayableTrackingRenderType("playable_portrait");

        if (adInfo != null) {
            TrackBackData trackBackData = adInfo.trackBackData;
            if (trackBackData != null) {
                // A page tracker is attached only when the ad has track-back data.
                PlayablePageTracker pageTracker = new PlayablePageTracker(trackBackData.data, adInfo.trackId, "Playable");
                webView.setEventTracker(pageTracker);
            }
        }

        // 加载HTML内容
        if (adInfo != null) {
            if (adInfo.materialInfo != null) {
                // Only the first HTML entry is loaded. With no entries, nothing is loaded and no
                // game callbacks follow.
                if (adInfo.materialInfo.htmlInfoList != null && adInfo.materialInfo.htmlInfoList.size() > 0) {
                    String url = adInfo.materialInfo.htmlInfoList.get(0).url;
                    webView.loadUrl(url);
                }
            }
        }

        // 设置游戏生命周期监听器
        webView.setGameLifeCircleInterface(new GameLifeCycleListener() {
            @Override
            public void onGameComplete() {
                // 跳过按钮显示回调
                runOnUiThread(() -> showSkip());
            }

            @Override
            public void onGameEnd() {
                // 加载关闭回调
                runOnUiThread(() -> onLoadingClosed(loadingView));
            }

            @Override
            public void onShowInteraction() {
                // 播放开始回调
                runOnUiThread(() -> expandDrawer(activity));
            }

            @Override
            public void onGameReady() {
                // 加载完成回调
                runOnUiThread(() -> onLoadingFinished(loadingView));
            }


            // onPlayComplete fires once per activity because of the completeReported flag. The rest of this
            // method runs on every call.
            private void showSkip() {
                if (playableCallback != null && !completeReported){
                    completeReported = true;
                    playableCallback.onPlayComplete();
                }

                if (eventDispatcher != null) {

                    // State 1 is promoted to 2, so the next skip click on a style-0 ad takes the
                    // complete() branch in onCloseClicked.
                    if (eventDispatcher.state == 1) {
                        eventDispatcher.state = 2;
                    }

                    // A dispatcher that has reached state 3 shows a close label instead of a skip
                    // label. Either way, the button now appears even on style-0 ads, which hid it
                    // in initViews.
                    if (eventDispatcher.state != 3) {
                        skipTextView.setText(R.string.tapad_btn_skip);
                    } else {
                        skipTextView.setText(R.string.tapad_btn_close);
                    }
                    skipTextView.setVisibility(View.VISIBLE);
                    skipDividerView.setVisibility(View.VISIBLE);
                    // The volume placeholder is hidden when the skip button and divider become
                    // visible.
                    volumePlaceHolderView.setVisibility(View.GONE);
                }
            }


            // Runs on game ready. It reports the show and the exposure unless game end already
            // did, starts view tracking and lets the loading page finish.
            private void onLoadingFinished(PlayableLoadingPageView page) {
                if (playableCallback != null && !showReported) {
                    showReported = true;
                    playableCallback.onAdShow(buildShownParams(Stub_Playable_Portrait_Activity.this));
                }

                TapADTrackerObject tapADTrackerObject = adInfo.tapADTrackerObject;
                // 展示监测, once per show: game ready or game end, whichever comes first
                if (!exposureReported) {
                    exposureReported = true;
                    // Uses the tracker object's own exposure report when it is enabled. Otherwise
                    // it sends the ad's view monitor URLs with their headers.
                    if (tapADTrackerObject != null && tapADTrackerObject.exposureTracker != null && tapADTrackerObject.exposureTracker.enabled) {
                        tapADTrackerObject.exposureTracker.report();
                    } else {
                        AdMonitor.sendMonitor(adInfo.viewMonitorUrls, null,
                                adInfo.getViewMonitorHeaderListWrapper());
                    }
                }

                if (viewTracker != null) {
                    viewTracker.startTracking();
                }

                // The game is ready: the loading page finishes now if its countdown is over and it
                // is not finishing yet; otherwise it finishes when the countdown ends.
                page.dataReady = true;
                if (!page.finishing) {
                    if (page.timerElapsed) {
                        page.startFinishAnimation();
                    }
                }

                // 页面loading完成的时候，显示交互视图
                drawerInteractionView.setVisibility(View.VISIBLE);

                // The drawer shares this activity's DownloadTask and passes its clicks back
                // through rewardCallback.
                drawerInteractionView.bind(adInfo, Stub_Playable_Portrait_Activity.this, downloadTask, rewardCallback);

                complianceView.bindAdInfo(Stub_Playable_Portrait_Activity.this, adInfo);

                // If permission is not held after loading, the dispatcher receives a ResumeEvent.
                if (eventDispatcher != null && !InstalledAppDialog.Holder.INSTANCE.isDialogShowing(Stub_Playable_Portrait_Activity.this)) {
                    eventDispatcher.dispatch(new EventDispatcher.ResumeEvent());
                }

                // The page's current mute state is read asynchronously and applied through
                // setMuted, which also syncs the icon.
                webView.checkGameMuted(isMuted -> setMuted(isMuted));
            }

            /**
             * 显示交互抽屉视图
             * @param activity 当前活动实例
             */
            private void expandDrawer(Activity activity) {

                // Runs when the page asks for interaction. The drawer opens at position 0 unless
                // the button interaction type is 1 and the download task status is 2, in which
                // case it stays as it is.
                if (drawerInteractionView != null) {
                    InteractionInfo interactionInfo = adInfo.btnInteractionInfo;
                    if (interactionInfo != null && interactionInfo.interactionType == 1) {
                        if (downloadTask != null && downloadTask.getStatus() == 2) {
                            return;
                        }
                    }
                    drawerInteractionView.expand(activity, 0);
                }
            }

            private void setMuted(boolean isMuted) {
                // Muted maps to VOLUME_MUTED (0) and unmuted maps to 1. onVolumeClicked and the
                // icon use the same mapping.
                volumeState = isMuted ? VOLUME_MUTED : 1;

                // Sends the same page call and sets the same icon as onVolumeClicked, but to a
                // given state instead of a toggle.
                if (volumeState == 1) {
                    if (webView != null) {
                        webView.evaluateJavascript("window.forceMuted(false);", null);
                    }
                } else {
                    if (webView != null) {
                        webView.evaluateJavascript("window.forceMuted(true);", null);
                    }
                }

                volumeImageView.setImageResource(volumeState == 1
                        ? R.drawable.tapad_ic_sound_on
                        : R.drawable.tapad_ic_sound_off);
            }

            // onGameReady and onGameEnd can each report onAdShow. showReported makes sure only
            // the first of them does.
            private void onLoadingClosed(PlayableLoadingPageView page) {
                // Runs on game end. It reports show, play end and exposure as needed, resets
                // tracking, removes the loading page and completes the dispatcher.
                if (playableCallback != null && !showReported) {
                    showReported = true;
                    playableCallback.onAdShow(buildShownParams(Stub_Playable_Portrait_Activity.this));
                }

                // onPlayEnd is reported once, on game end only.
                if (playableCallback != null && !endReported) {
                    endReported = true;
                    playableCallback.onPlayEnd();
                }

                TapADTrackerObject tapADTrackerObject = adInfo.tapADTrackerObject;
                // 展示监测, unless game ready has reported it
                if (!exposureReported) {
                    exposureReported = true;
                    if (tapADTrackerObject != null && tapADTrackerObject.exposureTracker != null && tapADTrackerObject.exposureTracker.enabled) {
                        tapADTrackerObject.exposureTracker.report();
                    } else {
                        AdMonitor.sendMonitor(adInfo.viewMonitorUrls, null,
                                adInfo.getViewMonitorHeaderListWrapper());
                    }
                }

                // Tracking is stopped, reset and started again, so visibility is measured again
                // from a clean state once the loading page is gone.
                if (viewTracker != null) {
                    viewTracker.stopTracking();
                    viewTracker.resetState();
                    viewTracker.startTracking();
                }

                // The page is released before it is detached from the root layout.
                page.release();

                // 移除加载视图
                rootLayout.removeView(page);

                if (eventDispatcher != null) {
                    if (!InstalledAppDialog.Holder.INSTANCE.isDialogShowing(Stub_Playable_Portrait_Activity.this)) {
                        // As in onLoadingFinished, the resume is held back while the installed-app
                        // dialog is showing. complete() below runs either way.
                        eventDispatcher.dispatch(new EventDispatcher.ResumeEvent());
                    }

                    // Promoting state 1 to 2 before complete() means the dispatcher never completes
                    // from state 1 here.
                    if (eventDispatcher.state == 1) {
                        eventDispatcher.state = 2;
                    }

                    eventDispatcher.complete();
                }
            }
        });

        // The download task exists before any game callback can run expandDrawer or bind the
        // drawer. It is bound only when an ad is present.
        this.downloadTask = new DownloadTask(this,
                new PlayableDownloadListener(this, adInfo), null, AdType.RewardedAd);

        if (adInfo != null) {
            downloadTask.bindAd(adInfo);
        }

        // incentiveTime is in seconds and the dispatcher takes milliseconds. For example, 15
        // becomes 15000.
        int incentiveTimeMs = adInfo.incentiveTime * 1000;
        this.eventDispatcher = new EventDispatcher(this,
                new PlayableRewardPresenter(this, adRequest, adInfo), incentiveTimeMs, adRequest, adInfo, TapAdManager.get().tapAdConfig);

        // 初始化UI组件
        // 交互视图，默认隐藏
        this.drawerInteractionView = findViewById(R.id.playableDrawerInteractionView);
        // Stays hidden until game ready makes it visible.
        drawerInteractionView.setVisibility(View.GONE);

        // 奖励倒计时时间
        this.countDownTextView = findViewById(R.id.rewardCountDownTimeTextView);
        this.countDownFrameLayout = findViewById(R.id.rewardCountDownTimeFrameLayout);
        // The text shows the incentive time in seconds unchanged. For example, 15 shows 15.
        this.countDownTextView.setText("试玩 " + adInfo.incentiveTime + " 秒后可获得奖励");

        this.skipDividerView = findViewById(R.id.skipDividerView);
        this.skipPlaceHolderView = findViewById(R.id.skipPlaceHolderView);
        this.volumePlaceHolderView = findViewById(R.id.volumePlaceHolderView);

        // 跳过按钮
        this.skipTextView = findViewById(R.id.skipTextView);
        this.complianceView = findViewById(R.id.bottomComplianceView);

        RenderStyles renderStyles = adInfo != null ? adInfo.renderStyles : null;
        // Without renderStyles the style defaults to 1. Style 0 starts with skip and divider
        // hidden and the volume placeholder shown, until showSkip reveals them.
        int playableStyle = renderStyles != null ? renderStyles.style : 1;
        if (playableStyle == 0) {
            this.skipTextView.setVisibility(View.GONE);
            this.skipDividerView.setVisibility(View.GONE);
            this.volumePlaceHolderView.setVisibility(View.VISIBLE);
        }

        // 设置跳过按钮点击事件
        this.skipTextView.setOnClickListener(v -> onCloseClicked(v));

        // 初始化完成视图
        this.completeView = findViewById(R.id.playableCompleteView);

        // 初始化音量控制
        this.volumeImageView = findViewById(R.id.newVolumeImageView);
        // volumeState starts at VOLUME_MUTED, so the first icon is sound-off.
        volumeImageView.setImageResource(volumeState == 1
                ? R.drawable.tapad_ic_sound_on
                : R.drawable.tapad_ic_sound_off);
        volumeImageView.setOnClickListener(this::onVolumeClicked);

        View targetContent = findViewById(android.R.id.content);
        if (targetContent != null){
            // 曝光追踪
            this.viewTracker = new ViewTracker(targetContent, () -> reportExposureConfig());
            // The tracker is bound to the ad's exposure tracker, or to null when the ad has no
            // tracker object.
            viewTracker.bind(adInfo.tapADTrackerObject != null ? adInfo.tapADTrackerObject.exposureTracker : null);
        }

    }

    /**
     * 发送广告事件给回调方
     *
     * @param event 广告事件
     */
    public final void sendAdEvent(AdEvent event) {
        // If no callback is registered, the event is dropped.
        if (playableCallback != null) {
            playableCallback.onAdEvent(event);
        }
    }

    /**
     * 发送可玩广告事件给回调方
     *
     * @param event 可玩广告事件
     */
    public final void sendPlayableEvent(PlayableEvent event) {
        // Delivers onAdClose at most once, and only after onAdShow has been reported. If the show
        // was never reported, nothing is sent and closeEventSent stays false, so a later call can still
        // deliver. onDestroy calls this with null, so the close callback may receive a null event
        // when no earlier close was sent.
        if (closeEventSent) {
            return;
        }
        if (showReported && playableCallback != null) {
            closeEventSent = true;
            playableCallback.onAdClose(event);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen is entered before the layout is set.
        LayoutHelper.WindowHelper.enterFullScreen(this);
        setContentView(R.layout.tapad_activity_playable_portrait);

        // 从Intent中获取额外参数
        Bundle extras = getIntent().getExtras();
        // Each required extra is checked in turn. A missing one finishes the activity and returns,
        // so initViews never runs and the view and dispatcher fields stay null for onDestroy.
        if (extras == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入额外信息");
            finish();
            return;
        }

        // 获取广告结果信息
        AdInfo newAdInfo = extras.getParcelable("data");
        if (newAdInfo == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入广告结果信息");
            finish();
            return;
        }
        this.adInfo = newAdInfo;

        // 获取广告请求信息
        this.adRequest = extras.getParcelable("request");
        if (this.adRequest == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入广告请求信息");
            finish();
            return;
        }

        // 获取回调ID
        this.callbackId = extras.getInt("c_id", Integer.MIN_VALUE);
        if (this.callbackId == Integer.MIN_VALUE) {
            finish();
            return;
        }

        // 获取回调接口
        this.playableCallback = PlayableCallbackRegistry.callbackMap.get(this.callbackId);
        // An id with no registered callback also finishes the activity, because nothing could
        // receive the reports.
        if (this.playableCallback == null) {
            finish();
            return;
        }

        // Runs only when the ad, the request and the callback are all present.
        initViews(this);
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();

        // 处理页面销毁事件
        sendPlayableEvent(null);

        // The registry entry is removed so the map no longer holds this callback. Resetting the id
        // stops a second removal.
        if (callbackId != Integer.MIN_VALUE) {
            PlayableCallbackRegistry.callbackMap.remove(callbackId);
            callbackId = Integer.MIN_VALUE;
        }

        // The web view is stopped, cleared and destroyed, then set to null so later handlers skip
        // it.
        if (webView != null) {
            webView.stopLoading();
            webView.restoreSettings();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        // The completion banner is released only when the dispatcher has reached state 3.
        if (eventDispatcher != null && eventDispatcher.state == 3 && completeView != null) {
            NewRewardCompleteBannerView bannerView = completeView.bannerView;
            if (bannerView != null) {
                bannerView.release();
            }
        }

        if (downloadTask != null) {
            // Any download in progress is cancelled together with the dispatcher's work.
            downloadTask.perform(new CancelAction());
        }

        // 页面销毁，取消任务
        if (eventDispatcher != null) {
            eventDispatcher.dispatch(new CancelAction());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Only in state 3 is the completion banner live. Its interaction controller is paused and
        // stopped, and its avatar playback is paused.
        if (eventDispatcher != null && eventDispatcher.state == 3 && completeView != null) {
            NewRewardCompleteBannerView bannerView = completeView.bannerView;
            if (bannerView != null) {
                BannerInteractionController interactionController = bannerView.interactionController;
                if (interactionController != null) {
                    interactionController.pause();
                    interactionController.stop();
                }

                AvatarSurfaceView avatarSurfaceView = bannerView.avatarSurfaceView;
                if (avatarSurfaceView != null) {
                    avatarSurfaceView.pausePlayback();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Restores avatar playback and, if shake is active, puts the shake icon back on the
        // interaction text.
        if (eventDispatcher != null && eventDispatcher.state == 3 && completeView != null) {
            NewRewardCompleteBannerView bannerView = completeView.bannerView;
            if (bannerView != null) {
                AvatarSurfaceView avatarSurfaceView = bannerView.avatarSurfaceView;
                if (avatarSurfaceView != null) {
                    avatarSurfaceView.resumePlayback();
                }

                if (bannerView.shakeActive) {
                    bannerView.applyIconToText(bannerView.interactionTextView, bannerView.newShakeDrawable, bannerView.adInfo);
                }
            }
        }

        // Checks whether the advertised app is installed each time the activity resumes. The
        // dialog gets this activity through an InstallCallback.
        if (adInfo != null) {
            if (adInfo.appInfo != null) {
                String packageName = adInfo.appInfo.packageName;
                // While the advertised app is installed and no exit dialog is open, the installed-app
                // dialog is offered (once per screen).
                if (packageName != null && !exitDialogShown && AppInstallChecker.isInstalled(
                        Stub_Playable_Portrait_Activity.this, packageName)) {
                    InstalledAppDialog.Holder.INSTANCE.showResumeDialog(this, adInfo,
                            getString(R.string.tapad_btn_resume_play_game), new InstallCallback(this));
                }
            }
        }
    }
}
