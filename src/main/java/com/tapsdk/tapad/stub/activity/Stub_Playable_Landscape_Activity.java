/*
 * Runs a landscape playable (HTML game) ad in a full-screen activity. onCreate reads the ad, the
 * request and a callback id from the intent extras, then looks up the publisher callback in
 * PlayableCallbackRegistry; if any of these is missing, the activity finishes before any view is
 * built. initViews wires a loading page, an MRAIDWebView whose game lifecycle events drive show,
 * exposure, completion and reward-state updates, a drawer for interaction, and skip and volume
 * buttons. An EventDispatcher holds the reward state that the skip button, the exit dialog and the
 * lifecycle hooks read and change, and the volatile once-only flags keep each publisher callback
 * to one delivery. onDestroy unregisters the callback, tears down the web view and cancels the
 * download task and the dispatcher.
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
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AdMonitor;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.DownloadTask;
import com.tapsdk.tapad.InstalledAppDialog;
import com.tapsdk.tapad.AdEvent;
import com.tapsdk.tapad.PlayableEvent;
import com.tapsdk.tapad.EventDispatcher;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.BannerInteractionController;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.compliance.ComplianceView;
import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableLoadingPageView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.LayoutHelper;
import com.tapsdk.tapad.RewardStateMapper;
import com.tapsdk.tapad.AdShowParams;
import com.tapsdk.tapad.PlayableDownloadListener;
import com.tapsdk.tapad.GameLifeCycleListener;
import com.tapsdk.tapad.ExposureConfig;
import com.tapsdk.tapad.PlayableRewardPresenter;
import com.tapsdk.tapad.CancelAction;
import com.tapsdk.tapad.InstallCallback;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.PlayableCallbackRegistry;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.RenderStyles;
import com.tapsdk.tapad.ActionTypeMapper;
import com.tapsdk.tapad.PlayableExitDialog;
import com.tapsdk.tapad.PlayablePageTracker;
import com.tapsdk.tapad.ViewTracker;

import java.util.Map;

public class Stub_Playable_Landscape_Activity extends Activity {

    /**
     * Hands every reward-related AdEvent from the drawer to reportEvent, which forwards it only
     * while a publisher callback is bound.
     */
    public final RewardCallback actionListener = this::reportEvent;
    public AdInfo adInfo = null;
    /**
     * Integer.MIN_VALUE marks "no registry entry". onCreate rejects it, and onDestroy resets the
     * field to it after removing the entry, so the removal happens at most once.
     */
    public int callbackId = Integer.MIN_VALUE;
    public EventDispatcher stateController;
    public DownloadTask downloadTask;
    public AdRequest adRequest;
    public TextView countDownText;
    public FrameLayout countDownLayout;
    /**
     * Works together with exitDialog as a double guard in showExitDialog. Both are cleared only by
     * resumeAfterDialog.
     */
    public boolean exitDialogShown = false;
    public PlayableDrawerInteractionView drawerView;
    public ImageView volumeImageView;
    public View volumePlaceHolderView;
    public View skipDividerView;
    public MRAIDWebView webView;
    /**
     * 0 means muted and 1 means sound on. Both buttons and checkGameMuted write this value, and
     * the loading page reads it through isMuted.
     */
    public int soundState = 0;
    public TextView skipTextView;
    public View skipPlaceHolderView;
    public PlayableCompleteView completeView;
    public ComplianceView complianceView;
    public ViewTracker viewTracker;
    public volatile PlayableCallbackRegistry.PlayableCallback playableCallback;
    /**
     * Once-only flags for onPlayComplete, onPlayEnd, onAdShow and the exposure report.
     */
    public volatile boolean completeReported = false;
    public volatile boolean endReported = false;
    public volatile boolean showReported = false;
    public volatile boolean exposureReported = false;
    /**
     * Set only when onAdClose actually fires, so a close attempt that is dropped because
     * showReported is still false does not stop a later attempt.
     */
    public boolean closeEventSent = false;
    public PlayableLoadingPageView loadingPageView;
    public RelativeLayout rootLayout;
    public PlayableExitDialog exitDialog = null;

    /**
     * Builds the show parameters passed to onAdShow. The base params are fixed for this landscape
     * webview layout. The extra params come from the game's reported params when the web view
     * supplies any.
     */
    public static AdShowParams buildShowParams(Stub_Playable_Landscape_Activity activity) {
        AdShowParams.AdShowParamsBuilder builder = new AdShowParams.AdShowParamsBuilder();
        builder.adType = AdType.InterstitialAd;
        builder.baseParams.put("render_type", "playable_landscape");
        builder.baseParams.put("orientation", "landscape");
        builder.baseParams.put("material_type", "webview");

        // jsParams stays null when the web view is already gone, for example after onDestroy has
        // set webView to null. In that case the render_type fallback is used.
        Map<String, Object> jsParams = null;
        if (activity.webView != null) {
            jsParams = activity.webView.getPlayableAdShownParams();
        }
        if (jsParams == null || jsParams.isEmpty()) {
            builder.extraParams.put("render_type", "playable_landscape");
        } else if (!jsParams.isEmpty()) {
            // Entries with a null key or a null value are dropped. For example, {"level": 3,
            // "mode": null} adds only level=3 to extraParams.
            for (Map.Entry<String, Object> entry : jsParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.extraParams.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return new AdShowParams(builder);
    }

    /**
     * For style 0, state 2 completes the reward. State 3 with closable set reports a user skip and
     * finishes. Any other state opens the exit dialog. Other styles branch first on
     * ActionTypeMapper.matches(2, state). onSkip fires on every path except the close-and-finish
     * one.
     */
    private void onSkipClicked(View v) {
        // Becomes false only on the close-and-finish paths, so the publisher gets either
        // onSkipClicked or onAdClose from one click, never both.
        boolean triggerAbortCallback = true;
        // Without render styles the ad counts as style 1, as in initViews.
        if (adInfo.renderStyles == null || adInfo.renderStyles.style != 0) {
            if (!ActionTypeMapper.matches(2, stateController.state)) {
                if (stateController.state == 3 && stateController.closable) {
                    triggerAbortCallback = false;
                    PlayableEvent.PlayableEventBuilder builder = new PlayableEvent.PlayableEventBuilder()
                            .put("landscape", "playable_type");
                    if (stateController != null && stateController.state != 0) {
                        builder.put(RewardStateMapper.map(stateController.state), "reward_state");
                    }
                    builder.action = "skip";
                    builder.reason = "user_initiated";
                    reportCloseEvent(new PlayableEvent(builder));
                    finish();
                } else {
                    showExitDialog();
                }
            } else {
                stateController.complete();
            }
        } else if (stateController.state == 2) {
            stateController.complete();
        } else if (stateController.state == 3 && stateController.closable) {
            triggerAbortCallback = false;
            PlayableEvent.PlayableEventBuilder builder = new PlayableEvent.PlayableEventBuilder()
                    .put("landscape", "playable_type");
            if (stateController != null && stateController.state != 0) {
                builder.put(RewardStateMapper.map(stateController.state), "reward_state");
            }
            builder.action = "skip";
            builder.reason = "user_initiated";
            reportCloseEvent(new PlayableEvent(builder));
            finish();
        } else {
            showExitDialog();
        }

        if (triggerAbortCallback && playableCallback != null) {
            playableCallback.onSkipClicked();
        }
    }

    /**
     * Called by viewTracker when its visibility condition is met. It sends an ExposureConfig with
     * visibilityPercent 100, durationMillis 1000, zero visibility pixels and the same
     * landscape/webview tags used by buildShowParams.
     */
    private void reportVisibility() {
        if (playableCallback != null) {
            ExposureConfig.ExposureConfigBuilder builder = new ExposureConfig.ExposureConfigBuilder();
            builder.visibilityPercent = 100;
            builder.durationMillis = 1000L;
            ExposureConfig.ExposureConfigBuilder configured = builder.put(0, "visibility_pixels")
                    .put("landscape", "orientation")
                    .put("playable_landscape", "render_type")
                    .put("webview", "material_type");
            playableCallback.onExposure(new ExposureConfig(configured));
        }
    }

    /**
     * Flips soundState and then pushes the new state into the game. For example, from 0 the value
     * becomes 1, forceMuted(false) is sent and the sound-on icon is shown. The icon is updated
     * even when webView is null.
     */
    private void onVolumeClicked(View v) {
        if (soundState == 0) {
            soundState = 1;
        } else {
            soundState = 0;
        }
        if (soundState == 1) {
            if (webView != null) {
                webView.evaluateJavascript("window.forceMuted(false);", null);
            }
        } else {
            if (webView != null) {
                webView.evaluateJavascript("window.forceMuted(true);", null);
            }
        }
        volumeImageView.setImageResource(soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
    }

    /**
     * Runs when the exit dialog is dismissed. It clears both guards so the dialog can open
     * again. It then dispatches the ResumeEvent that pairs with the PauseEvent sent when the dialog
     * opened.
     */
    private void resumeAfterDialog() {
        exitDialog = null;
        exitDialogShown = false;
        if (stateController != null) {
            stateController.dispatch(new EventDispatcher.ResumeEvent());
        }
    }

    /**
     * Called once from onCreate after adInfo, adRequest and playableCallback are all set. The
     * listener bodies registered here read stateController, skipTextView, drawerView and
     * complianceView, which are assigned further down, so they depend on the game reporting events
     * only after initViews has returned.
     */
    public final void initViews() {
        loadingPageView = new PlayableLoadingPageView(this, 1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout = findViewById(R.id.rootRelativeLayout);
        rootLayout.addView(loadingPageView, params);
        // The loading page sits on top of the whole layout until the game is ready. Its skip
        // action goes through the same exit dialog as the skip button.
        loadingPageView.bindAd(adInfo, this, new PlayableLoadingPageView.PageCallback() {
            @Override
            public void onLoadingFinished() {
                if (loadingPageView.getParent() != null) {
                    ((ViewGroup) loadingPageView.getParent()).removeView(loadingPageView);
                }
            }

            @Override
            public boolean isMuted() {
                // True exactly when soundState is 0 (muted): the page then shows the sound-off icon.
                return soundState == 0;
            }

            @Override
            public void onSkip() {
                showExitDialog();
            }

            @Override
            public void onVolumeToggled() {
                // Changes only the field; the web view and volumeImageView are updated later, when
                // the game's mute state is checked.
                soundState = (soundState == 0) ? 1 : 0;
            }
        });
        completeView = findViewById(R.id.playableCompleteView);
        webView = findViewById(R.id.playableMRAIDWebView);
        // Only the first HTML material URL is loaded. With no HTML material, the web view stays
        // empty, and no game lifecycle event will arrive to drive the ad.
        webView.setPlayableTrackingRenderType("playable_landscape");
        if (adInfo != null && adInfo.trackBackData != null) {
            PlayablePageTracker eventTracker = new PlayablePageTracker(adInfo.trackBackData.data, adInfo.trackId,
                    "Playable");
            webView.setEventTracker(eventTracker);
        }
        if (adInfo != null && adInfo.materialInfo != null &&
                adInfo.materialInfo.htmlInfoList != null && adInfo.materialInfo.htmlInfoList.size() > 0) {
            String htmlUrl = adInfo.materialInfo.htmlInfoList.get(0).url;
            webView.loadUrl(htmlUrl);
        }
        webView.setGameLifeCircleInterface(new GameLifeCycleListener() {
            @Override
            public void onGameComplete() {
                runOnUiThread(() -> {
                    if (playableCallback != null && !completeReported) {
                        completeReported = true;
                        playableCallback.onPlayComplete();
                    }
                    // Moves the reward state from 1 to 2 only. Any other state, such as 3, is left
                    // alone, and the label below then reads close instead of skip.
                    if (stateController.state == 1) {
                        stateController.state = 2;
                    }
                    skipTextView.setText(stateController.state == 3 ? R.string.tapad_btn_close : R.string.tapad_btn_skip);
                    // Reveals the skip button even for style 0, where initViews hid it, and frees
                    // the volume placeholder slot.
                    skipTextView.setVisibility(View.VISIBLE);
                    skipDividerView.setVisibility(View.VISIBLE);
                    volumePlaceHolderView.setVisibility(View.GONE);
                });
            }

            @Override
            public void onGameEnd() {
                runOnUiThread(() -> {
                    // onAdShow and onPlayEnd are both sent here in case onGameReady never came, so
                    // the publisher always sees onAdShow before onPlayEnd. The volatile flags keep
                    // each call to one delivery across both hooks.
                    if (playableCallback != null && !showReported) {
                        showReported = true;
                        playableCallback.onAdShow(buildShowParams(Stub_Playable_Landscape_Activity.this));
                    }
                    if (playableCallback != null && !endReported) {
                        endReported = true;
                        playableCallback.onPlayEnd();
                    }
                    // Unless onGameReady reported it, the exposure goes out here. It falls back to the
                    // view monitor URLs when no exposure tracker exists or it is disabled.
                    if (!exposureReported) {
                        exposureReported = true;
                        if (adInfo.tapADTrackerObject == null || adInfo.tapADTrackerObject.exposureTracker == null
                                || !adInfo.tapADTrackerObject.exposureTracker.enabled) {
                            AdMonitor.sendMonitor(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
                        } else {
                            adInfo.tapADTrackerObject.exposureTracker.report();
                        }
                    }
                    // Restarts visibility tracking from a clean state for the end-of-game screen,
                    // so reportVisibility can fire again for it.
                    if (viewTracker != null) {
                        viewTracker.stopTracking();
                        viewTracker.resetState();
                        viewTracker.startTracking();
                    }
                    // Releases and removes the loading page unconditionally, even if the countdown
                    // on it has not finished.
                    loadingPageView.release();
                    rootLayout.removeView(loadingPageView);
                    complianceView.bindAdInfo(Stub_Playable_Landscape_Activity.this, adInfo);
                    // While the exit dialog is showing, the ResumeEvent is left to the dialog's
                    // dismissal.
                    if (!InstalledAppDialog.Holder.INSTANCE.isDialogShowing(Stub_Playable_Landscape_Activity.this)) {
                        stateController.dispatch(new EventDispatcher.ResumeEvent());
                    }
                    // 检查游戏静音状态，同步按钮初始状态
                    webView.checkGameMuted(isMuted -> {
                        soundState = isMuted ? 0 : 1;
                        if (soundState == 1) {
                            if (webView != null) {
                                webView.evaluateJavascript("window.forceMuted(false);", null);
                            }
                        } else {
                            if (webView != null) {
                                webView.evaluateJavascript("window.forceMuted(true);", null);
                            }
                        }
                        volumeImageView.setImageResource(soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
                    });
                    // Completion requires state 2, so a game that ends while still in state 1 is
                    // moved forward first. complete() is called whatever the state is.
                    if (stateController.state == 1) {
                        stateController.state = 2;
                    }
                    stateController.complete();
                });
            }

            @Override
            public void onShowInteraction() {
                runOnUiThread(() -> {
                    if (drawerView != null) {
                        InteractionInfo interactionInfo = adInfo.btnInteractionInfo;
                        // For interaction type 1, the drawer is not expanded when the download
                        // task's state is 2.
                        if (interactionInfo != null && interactionInfo.interactionType == 1) {
                            if (downloadTask != null && downloadTask.getStatus() == 2) {
                                return;
                            }
                        }
                        // Opens the drawer with argument 0. With a null drawerView the request is
                        // ignored.
                        drawerView.expand(Stub_Playable_Landscape_Activity.this, 0);
                    }
                });
            }

            @Override
            public void onGameReady() {
                runOnUiThread(() -> {
                    // Shares showReported and exposureReported with onGameEnd, so whichever hook
                    // runs first sends onAdShow and the exposure, and the other skips them.
                    if (playableCallback != null && !showReported) {
                        showReported = true;
                        playableCallback.onAdShow(buildShowParams(Stub_Playable_Landscape_Activity.this));
                    }
                    if (!exposureReported) {
                        exposureReported = true;
                        if (adInfo.tapADTrackerObject == null || adInfo.tapADTrackerObject.exposureTracker == null
                                || !adInfo.tapADTrackerObject.exposureTracker.enabled) {
                            AdMonitor.sendMonitor(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
                        } else {
                            adInfo.tapADTrackerObject.exposureTracker.report();
                        }
                    }
                    // Starts tracking without the stop and reset that onGameEnd does, because this
                    // is the first start for the game screen.
                    if (viewTracker != null) {
                        viewTracker.startTracking();
                    }
                    // 游戏已加载，若 loading 页倒计时已结束则关闭 loading 页
                    // The loading page closes here only if its countdown has already finished.
                    // Otherwise dataReady tells it the game is ready once the countdown ends.
                    loadingPageView.dataReady = true;
                    if (!loadingPageView.finishing && loadingPageView.timerElapsed) {
                        loadingPageView.startFinishAnimation();
                    }
                    // The drawer, hidden in initViews, becomes visible and gets bound only once
                    // the game is ready, and it receives actionListener so its events reach the
                    // publisher.
                    drawerView.setVisibility(View.VISIBLE);
                    drawerView.bind(adInfo, Stub_Playable_Landscape_Activity.this, downloadTask, actionListener);
                    complianceView.bindAdInfo(Stub_Playable_Landscape_Activity.this, adInfo);
                    // The pause sent by an open installed-app dialog stays in force until that
                    // dialog handles the resume.
                    if (!InstalledAppDialog.Holder.INSTANCE.isDialogShowing(Stub_Playable_Landscape_Activity.this)) {
                        stateController.dispatch(new EventDispatcher.ResumeEvent());
                    }
                    // 检查游戏静音状态，同步按钮初始状态
                    webView.checkGameMuted(isMuted -> {
                        soundState = isMuted ? 0 : 1;
                        if (soundState == 1) {
                            if (webView != null) {
                                webView.evaluateJavascript("window.forceMuted(false);", null);
                            }
                        } else {
                            if (webView != null) {
                                webView.evaluateJavascript("window.forceMuted(true);", null);
                            }
                        }
                        volumeImageView.setImageResource(soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
                    });
                });
            }
        });

        // The download listener and the download task both receive the same adInfo, which the
        // drawer later receives with this task, so download state is shared between the drawer and
        // onShowInteraction.
        downloadTask = new DownloadTask(this, new PlayableDownloadListener(this, adInfo), null, AdType.RewardedAd);
        if (adInfo != null) {
            downloadTask.bindAd(adInfo);
        }
        // incentiveTime is in seconds and the dispatcher is given milliseconds. For example, 30
        // becomes 30000.
        stateController = new EventDispatcher(this, new PlayableRewardPresenter(this, adRequest, adInfo),
                adInfo.incentiveTime * 1000, adRequest, adInfo, TapAdManager.get().tapAdConfig);

        drawerView = findViewById(R.id.playableDrawerInteractionView);
        drawerView.setVisibility(View.GONE);

        countDownText = findViewById(R.id.rewardCountDownTimeTextView);
        countDownLayout = findViewById(R.id.rewardCountDownTimeFrameLayout);
        // The countdown label shows the trial time in seconds taken from incentiveTime.
        countDownText.setText("试玩 " + adInfo.incentiveTime + " 秒后可获得奖励");

        skipDividerView = findViewById(R.id.skipDividerView);
        skipPlaceHolderView = findViewById(R.id.skipPlaceHolderView);
        volumePlaceHolderView = findViewById(R.id.volumePlaceHolderView);

        skipTextView = findViewById(R.id.skipTextView);
        complianceView = findViewById(R.id.bottomComplianceView);
        RenderStyles renderStyles = adInfo.renderStyles;
        // A missing renderStyles counts as style 1, so the skip button stays visible. Style 0
        // hides skip and its divider until onGameComplete shows them.
        int styleType = renderStyles != null ? renderStyles.style : 1;

        if (styleType == 0) {
            skipTextView.setVisibility(View.GONE);
            skipDividerView.setVisibility(View.GONE);
            volumePlaceHolderView.setVisibility(View.VISIBLE);
        }
        skipTextView.setOnClickListener(this::onSkipClicked);

        completeView = findViewById(R.id.playableCompleteView);

        volumeImageView = findViewById(R.id.newVolumeImageView);
        // soundState is still 0 here, so the sound-off icon shows until the game's own mute state
        // is read.
        volumeImageView.setImageResource(soundState == 1 ? R.drawable.tapad_ic_sound_on : R.drawable.tapad_ic_sound_off);
        volumeImageView.setOnClickListener(this::onVolumeClicked);

        // This local variable is the activity's content view, not the rootLayout field. Visibility
        // tracking measures the whole screen.
        View rootLayout = findViewById(android.R.id.content);
        if (rootLayout != null) {
            viewTracker = new ViewTracker(rootLayout, this::reportVisibility);
            // A null exposure tracker is passed through when the ad has no tracker object.
            viewTracker.bind(adInfo.tapADTrackerObject != null ? adInfo.tapADTrackerObject.exposureTracker : null);
        }
    }

    /**
     * Drops the event silently once no publisher callback is bound.
     */
    public final void reportEvent(AdEvent event) {
        if (playableCallback != null) {
            playableCallback.onAdEvent(event);
        }
    }

    /**
     * Sends onAdClose at most once, and only after onAdShow has gone out.
     */
    public final void reportCloseEvent(PlayableEvent event) {
        if (closeEventSent) {
            return;
        }
        // If the ad was never shown, the close is dropped without setting closeEventSent. In that
        // case the onDestroy call also sends nothing.
        if (!showReported || playableCallback == null) {
            return;
        }
        closeEventSent = true;
        playableCallback.onAdClose(event);
    }

    /**
     * Opening the dialog pauses the dispatcher. Continuing, dismissing or a failed show resumes
     * it.
     */
    public final void showExitDialog() {
        // Returns early if a dialog is already open or being opened, so a second skip tap or
        // loading-page skip cannot stack dialogs or send extra PauseEvents.
        if (exitDialogShown || exitDialog != null) {
            return;
        }
        exitDialogShown = true;
        if (stateController != null) {
            stateController.dispatch(new EventDispatcher.PauseEvent());
        }
        exitDialog = PlayableExitDialog.newInstance(new PlayableExitDialog.Listener() {
            @Override
            public void onContinue() {
                // Sends a ResumeEvent, as does the dismissCallback set below.
                if (stateController != null) {
                    stateController.dispatch(new EventDispatcher.ResumeEvent());
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onExit() {
                // Builds an abort close event and then finishes. The reward_state tag is added
                // only when the state is non-zero.
                PlayableEvent.PlayableEventBuilder builder = new PlayableEvent.PlayableEventBuilder()
                        .put("landscape", "playable_type");
                if (stateController != null && stateController.state != 0) {
                    builder.put(RewardStateMapper.map(stateController.state), "reward_state");
                }
                builder.action = "abort";
                builder.reason = "abort_dialog";
                // Tags the close with close_entry=abort_dialog. reportCloseEvent may still drop it
                // if onAdShow never went out, but the activity finishes either way.
                reportCloseEvent(new PlayableEvent(builder.put("abort_dialog", "close_entry")));
                finish();
            }
        }, adInfo, true, getString(R.string.tapad_btn_resume_play_game));

        try {
            // Dismissal clears both guards in resumeAfterDialog. When show() throws, the same
            // reset runs, so the trial goes on and a later dialog can open.
            exitDialog.dismissCallback = this::resumeAfterDialog;
            exitDialog.show(getFragmentManager(), "AdPermissions");
        } catch (Exception e) {
            resumeAfterDialog();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutHelper.WindowHelper.enterFullScreen(this);
        setContentView(R.layout.tapad_activity_playable_landscape);

        // Each check below finishes the activity before initViews, leaving views and controllers
        // null; onDestroy and onPause guard each one for that reason.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入额外信息");
            finish();
            return;
        }
        AdInfo bundleAdInfo = bundle.getParcelable("data");
        if (bundleAdInfo == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入广告结果信息");
            finish();
            return;
        }
        this.adInfo = bundleAdInfo;
        this.adRequest = bundle.getParcelable("request");
        if (this.adRequest == null) {
            TapADLogger.e("Stub_Playable_Portrait_Activity 未传入广告请求信息");
            finish();
            return;
        }
        // A missing c_id yields the Integer.MIN_VALUE default, which is treated as absent.
        this.callbackId = bundle.getInt("c_id", Integer.MIN_VALUE);
        if (this.callbackId == Integer.MIN_VALUE) {
            finish();
            return;
        }
        // If the id is present but has no registered callback, the activity finishes. callbackId
        // is already set, so onDestroy still removes the id from the map.
        this.playableCallback = PlayableCallbackRegistry.callbackMap.get(this.callbackId);
        if (this.playableCallback == null) {
            finish();
            return;
        }
        this.initViews();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A null event is passed so that closing in any way other than skip or exit still reports
        // onAdClose. It is skipped if a close event was already sent or the ad was never shown.
        reportCloseEvent(null);
        if (this.callbackId != Integer.MIN_VALUE) {
            PlayableCallbackRegistry.callbackMap.remove(this.callbackId);
            this.callbackId = Integer.MIN_VALUE;
        }
        if (this.loadingPageView != null) {
            this.loadingPageView.release();
        }
        // Stops, resets and destroys the web view, then sets the field to null so that
        // buildShowParams and the mute callbacks treat it as gone.
        if (this.webView != null) {
            this.webView.stopLoading();
            this.webView.restoreSettings();
            this.webView.clearHistory();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
        // Cancels any running download and shuts down the reward dispatcher. Both are null when
        // onCreate finished early.
        if (this.downloadTask != null) {
            this.downloadTask.perform(new CancelAction());
        }
        if (this.stateController != null) {
            this.stateController.dispatch(new CancelAction());
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so it cannot close the ad; leaving is only possible through the
        // skip button or the exit dialog. Other keys return false without calling super.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only state 3 shows the completion banner, so only then are its media paused.
        if (stateController != null && stateController.state == 3) {
            PlayableCompleteView view = completeView;
            if (view != null) {
                NewRewardCompleteBannerView bannerView = view.bannerView;
                if (bannerView != null) {
                    BannerInteractionController interactionController = bannerView.interactionController;
                    if (interactionController != null) {
                        // The interaction controller is released as well as paused. onResume does
                        // not rebuild it; only the shake icon is reapplied there.
                        interactionController.pause();
                        interactionController.release();
                    }
                    AvatarSurfaceView avatarView = bannerView.avatarSurfaceView;
                    if (avatarView != null) {
                        avatarView.pausePlayback();
                    }
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Mirrors onPause for state 3: the avatar playback is resumed and the shake icon is
        // reapplied when shake is active.
        if (stateController != null && stateController.state == 3) {
            PlayableCompleteView view = completeView;
            if (view != null) {
                NewRewardCompleteBannerView bannerView = view.bannerView;
                if (bannerView != null) {
                    AvatarSurfaceView avatarView = bannerView.avatarSurfaceView;
                    if (avatarView != null) {
                        avatarView.resumePlayback();
                    }
                    // While shake is on, the shake icon and its detectors are put back on resume.
                    if (bannerView.shakeActive) {
                        bannerView.applyIconToText(bannerView.interactionTextView, bannerView.newShakeDrawable, bannerView.adInfo);
                    }
                }
            }
        }
        // If the advertised app is now installed and no exit dialog is open, a resume dialog
        // is offered.
        if (adInfo != null && adInfo.appInfo != null && adInfo.appInfo.packageName != null && !exitDialogShown
                && AppInstallChecker.isInstalled(this, adInfo.appInfo.packageName)) {
            // The resume dialog uses the same resume-play label as the exit dialog. The
            // InstallCallback receives this activity.
            InstalledAppDialog.Holder.INSTANCE.showResumeDialog(this, adInfo, getString(R.string.tapad_btn_resume_play_game), new InstallCallback(this));
        }
    }
}
