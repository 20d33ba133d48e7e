/*
 * Builds and drives an interstitial ad screen. A style strategy chosen by styleId lays views into
 * a RelativeLayout and fills a LayoutHolder, and those views are copied into fields before a
 * download manager, button controller, shake handler and media renderer are wired to the ad data.
 * The constructor fixes the order of these steps, and the public tracking methods are called after
 * it returns. User actions on the close button, content area, download button, shake or pause
 * bubble are tracked through a TrackingSession, then go to DownloadManager.handleClick or the
 * download dialog, and finally notify the delegate's listener. Download state changes come back
 * through the download listener to the button controller, the icon's progress overlay and the
 * bubble label.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.DownloadProgressOverlay;
import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;
import com.tapsdk.tapad.internal.ui.views.video.PauseBubbleView;
import com.tapsdk.tapad.internal.ui.views.video.VideoSurfaceView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;
import com.tapsdk.tapad.model.entities.DynamicHeader;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.MaterialInfo;
import com.tapsdk.tapad.model.entities.TagDetail;
import com.tapsdk.tapad.model.entities.TrackBackData;
import com.tapsdk.tapad.model.entities.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Owns the interstitial root view and the controllers held in its fields. All setup happens in the
 * constructor; trackShowAttempt, trackShowSuccess and updateInteractionText are meant to be called
 * after it returns.
 */
public final class InterstitialLayoutManager {
    /**
     * Declares no methods. Every handler here casts it to InterstitialAdDelegate to reach its
     * listener and activity, so a callback of any other type throws ClassCastException when a
     * click, close, shake or render error is handled.
     */
    public interface InterstitialCallback {
    }
    public final Context context;
    /**
     * Created in initRenderers, so it is null while the earlier setup steps run. Its startTime is
     * the base for view_duration and time_to_show, and every tracking path checks it for null
     * first.
     */
    public TrackingSession trackingSession;
    public final InterstitialCallback callback;
    public final AdInfo adInfo;
    public final RelativeLayout rootLayout;
    /**
     * Filled by strategy.render during setupLayout. Later steps read appIconView, fallbackIcon and
     * clickArea straight from it rather than from copied fields.
     */
    public final LayoutHolder layoutHolder;
    public final int styleId;
    /**
     * Null when StrategyFactory has nothing for styleId. In that case setupLayout builds no views
     * and bindClicks binds nothing.
     */
    public final AdStrategy strategy;
    // Views from LayoutHolder
    public TextView downloadButton;
    /**
     * Each view field in this group is copied from layoutHolder once, in setupLayout. It is null
     * whenever the chosen style's strategy did not create that view.
     */
    public TextView descriptionView;
    public TextView titleView;
    public FrameLayout closeLayout;
    public ImageView iconImageView;
    public FrameLayout mediaContainer;
    public ImageView mediaImageView;
    public FrameLayout videoContainer;
    public VideoSurfaceView videoSurface;
    public ControlPausedButtonFrameLayout pausedButtonLayout;
    public PauseBubbleView pauseBubble;
    public LinearLayout tagsLayout;
    /**
     * Created in setupAttachListeners from downloadButton and the holder's app icon. It holds the
     * button state that the download listener writes and that the shake logic and tracking read.
     */
    public DownloadButtonController downloadButtonController;
    // Core controllers
    public MediaRenderer mediaRenderer;
    /**
     * downloadManager and shakeHandler exist only when context is an Activity, which the
     * constructor always supplies. Every use still checks them for null.
     */
    public DownloadManager downloadManager;
    public ShakeHandler shakeHandler;
    /**
     * The three listeners are built in initListeners, before the objects that receive them,
     * because DownloadManager and ShakeHandler take them as constructor arguments.
     */
    public MediaRenderer.MediaListener mediaListener;
    public DownloadManager.Listener downloadListener;
    public ShakeHandler.Listener shakeListener;
    /**
     * The call order below is required. Listeners must exist before setupAttachListeners hands
     * them out, and the layout must exist before controllers take its views. downloadManager and
     * shakeHandler must exist before initRenderers wires them, and setupPauseBubble runs last so
     * mediaRenderer is ready for the bubble callbacks.
     */
    public InterstitialLayoutManager(Activity activity, InterstitialCallback callback, AdInfo adInfo, int styleId) {
        this.context = activity;
        this.callback = callback;
        this.adInfo = adInfo;
        this.rootLayout = new RelativeLayout(activity);
        this.layoutHolder = new LayoutHolder();
        // Runs before styleId and strategy are assigned. This is harmless because the listeners
        // only read fields when their callbacks fire, which happens later.
        initListeners();
        this.styleId = styleId;
        this.strategy = StrategyFactory.create(styleId);
        StyleUtils.prepareStyle(styleId);
        StyleUtils.initStyle(styleId);
        setupLayout();
        setupAttachListeners();
        initRenderers();
        renderContent();
        bindClicks();
        updateVideoCover();
        setupPauseBubble();
    }
    /**
     * 调用 strategy 的 render 让策略绘制出视图，并缓存 LayoutHolder 中的视图引用
     */
    public final void setupLayout() {
        // With a transparent root, only the views the strategy adds are drawn over whatever lies
        // behind the root.
        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        if (strategy != null) {
            //根据styleID创建具体的布局，然后渲染到 rootLayout
            strategy.render(context, rootLayout, layoutHolder, adInfo);
            // 现在如果 LayoutHolder 的字段非 null，下面的“快捷引用”就能生效
            if (layoutHolder != null) {
                // These are one-time copies. If a holder field were changed after this point, the
                // copied field would keep the old reference.
                mediaContainer = layoutHolder.mediaContainer;
                mediaImageView = layoutHolder.mediaImageView;
                videoSurface = layoutHolder.videoSurface;
                pausedButtonLayout = layoutHolder.pausedButtonLayout;
                pauseBubble = layoutHolder.pauseBubble;
                videoContainer = layoutHolder.videoContainer;
                iconImageView = layoutHolder.iconImageView;
                closeLayout = layoutHolder.closeLayout;
                titleView = layoutHolder.titleView;
                descriptionView = layoutHolder.descriptionView;
                tagsLayout = layoutHolder.tagsLayout;
                downloadButton = layoutHolder.downloadButton;
            }
        } else {
            // Without a strategy, nothing is added to rootLayout and every copied view field stays
            // null.
            TapADLogger.e("InterstitialLayoutManager: No strategy available, cannot create layout");
        }
    }


    /**
     * 设置各种监听器
     */
    public final void initListeners() {
        // No callbacks are overridden, so MediaRenderer events cause no reaction in this class.
        mediaListener = new MediaRenderer.MediaListener() {
        };
        // Maps a download action to a button state, and for action 2 only when status is 3 or 4.
        // Actions outside 1 to 6 change no state. The bubble label is refreshed on every call,
        // even when no controller exists.
        downloadListener = new DownloadManager.Listener() {
            @Override
            public void onDownloadStateChanged(int status, int action) {
                // 更新控制器状态，非下载中状态同时重置图标上的进度遮罩
                if (downloadButtonController != null) {
                    TapAdAppIconView iconView;
                    DownloadProgressOverlay overlay;
                    Runnable runnable;
                    Handler handler;
                    switch (action) {
                        case 1:
                            downloadButtonController.setState(DownloadButtonController.State.APP_INSTALLED);
                            iconView = downloadButtonController.appIconView;
                            if (iconView != null) {
                                // Reset sequence, repeated for actions 1, 5, 6 and an applicable
                                // action 2. It zeroes the progress, cancels the pending progress
                                // runnable, clears the running mark, hides the overlay and clears
                                // both download flags.
                                overlay = iconView.progressOverlay;
                                overlay.progress = 0.0F;
                                // The runnable is removed only if both it and the overlay's
                                // handler exist. The animating flag is cleared either way, so the
                                // overlay is never left marked as running after a reset.
                                if (overlay.animating.get()) {
                                    runnable = overlay.progressRunnable;
                                    if (runnable != null) {
                                        handler = overlay.handler;
                                        if (handler != null) {
                                            handler.removeCallbacks(runnable);
                                        }
                                    }
                                    overlay.animating.set(false);
                                }
                                iconView.progressOverlay.setVisibility(View.GONE);
                                iconView.downloading = false;
                                iconView.downloadPaused = false;
                            }
                            break;

                        case 2:
                            // For any status other than 3 or 4, the button and overlay keep their
                            // current state, though the label still updates below.
                            if (status == 3 || status == 4) {
                                downloadButtonController.setState(DownloadButtonController.State.READY_TO_DOWNLOAD);
                                iconView = downloadButtonController.appIconView;
                                if (iconView != null) {
                                    overlay = iconView.progressOverlay;
                                    overlay.progress = 0.0F;
                                    if (overlay.animating.get()) {
                                        runnable = overlay.progressRunnable;
                                        if (runnable != null) {
                                            handler = overlay.handler;
                                            if (handler != null) {
                                                handler.removeCallbacks(runnable);
                                            }
                                        }
                                        overlay.animating.set(false);
                                    }
                                    iconView.progressOverlay.setVisibility(View.GONE);
                                    iconView.downloading = false;
                                    iconView.downloadPaused = false;
                                }
                            }
                            break;

                        case 3:
                            downloadButtonController.setState(DownloadButtonController.State.DOWNLOADING);
                            iconView = downloadButtonController.appIconView;
                            if (iconView != null) {
                                // Progress is not zeroed here, so the overlay keeps whatever
                                // progress value it already holds when downloading resumes.
                                iconView.progressOverlay.setVisibility(View.VISIBLE);
                                iconView.downloading = true;
                                iconView.downloadPaused = false;
                            }
                            break;

                        case 4:
                            // Pause changes only the button. The overlay stays visible and the
                            // icon's downloading flag is left as it was.
                            downloadButtonController.setState(DownloadButtonController.State.DOWNLOAD_PAUSED);
                            break;

                        case 5:
                            downloadButtonController.setState(DownloadButtonController.State.READY_TO_INSTALL);
                            iconView = downloadButtonController.appIconView;
                            if (iconView != null) {
                                overlay = iconView.progressOverlay;
                                overlay.progress = 0.0F;
                                if (overlay.animating.get()) {
                                    runnable = overlay.progressRunnable;
                                    if (runnable != null) {
                                        handler = overlay.handler;
                                        if (handler != null) {
                                            handler.removeCallbacks(runnable);
                                        }
                                    }
                                    overlay.animating.set(false);
                                }
                                iconView.progressOverlay.setVisibility(View.GONE);
                                iconView.downloading = false;
                                iconView.downloadPaused = false;
                            }
                            break;

                        case 6:
                            downloadButtonController.setState(DownloadButtonController.State.DOWNLOAD_FAILED);
                            iconView = downloadButtonController.appIconView;
                            if (iconView != null) {
                                overlay = iconView.progressOverlay;
                                overlay.progress = 0.0F;
                                if (overlay.animating.get()) {
                                    runnable = overlay.progressRunnable;
                                    if (runnable != null) {
                                        handler = overlay.handler;
                                        if (handler != null) {
                                            handler.removeCallbacks(runnable);
                                        }
                                    }
                                    overlay.animating.set(false);
                                }
                                iconView.progressOverlay.setVisibility(View.GONE);
                                iconView.downloading = false;
                                iconView.downloadPaused = false;
                            }
                            break;
                    }
                }

                // 更新按钮文本
                updateInteractionText();
            }
        };
        shakeListener = new ShakeHandler.Listener() {
            @Override
            public void onShakeStart() {
            }

            // Records the trigger with the button's current state and text. It then does what a
            // button tap does: a direct download click for interaction type 1, otherwise the
            // download dialog. The ad click is reported afterwards in every case.
            @Override
            public void onTriggered(int reason) {
                if (trackingSession != null) {
                    HashMap<String, Object> extra = new HashMap<>();
                    if (shakeHandler != null) {
                        // trigger_type is added only when shakeHandler exists, and the button
                        // fields only when a controller exists, so the event can lack either.
                        extra.put("trigger_type", reason);
                    }
                    if (downloadButtonController != null) {
                        // Locale.ROOT keeps the lowercased enum name independent of the device
                        // language; for example DOWNLOAD_PAUSED becomes download_paused.
                        extra.put("button_state", downloadButtonController.state.name().toLowerCase(Locale.ROOT));
                        extra.put("button_text", downloadButton != null ?
                                downloadButton.getText().toString() : "");
                    }
                    trackingSession.track(0, "shake_trigger", extra);
                }
                // 触发后走一次下载点击
                try {
                    // Any Throwable from this click path is swallowed, so the onAdClick
                    // notification below is still delivered.
                    if (adInfo != null) {
                        InteractionInfo btnInteractionInfo = adInfo.btnInteractionInfo;
                        if (btnInteractionInfo != null && btnInteractionInfo.interactionType == 1) {
                            if (downloadManager != null) {
                                downloadManager.handleClick();
                            }
                        } else {
                            showDownloadDialog();
                        }
                    } else {
                        // When adInfo is missing this calls showDownloadDialog, which itself
                        // returns when adInfo is null, so nothing is launched.
                        showDownloadDialog();
                    }
                } catch (Throwable ignored) {
                }
                if (callback != null) {
                    InterstitialAdDelegate delegate = (InterstitialAdDelegate) callback;
                    if (delegate.listener != null) {
                        delegate.listener.onAdClick();
                    }
                }
            }
        };

    }

    /**
     * 初始化组件
     */
    public final void setupAttachListeners() {
        // Needs downloadButton and the holder's appIconView, so it must run after setupLayout.
        // Both are null for styles that lack those views.
        downloadButtonController = new DownloadButtonController(context, downloadButton, layoutHolder.appIconView);
        // An empty listener, so the controller's own callbacks are not acted on here.
        downloadButtonController.listener = new DownloadButtonController.Listener() {
        };
        if (context instanceof Activity) {
            downloadManager = new DownloadManager((Activity) context, downloadListener);
            shakeHandler = new ShakeHandler(context, shakeListener);
            InteractionRecorder recorder = new InteractionRecorder();
            // Attach and detach start and stop shake detection, so shaking is listened for only
            // while the root is in a window. Starting also requires shouldShake.
            rootLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (shakeHandler != null && shakeHandler.shouldShake) {
                        shakeHandler.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (shakeHandler != null) {
                        shakeHandler.stop();
                    }
                }


            });
            // 覆盖弹窗/不可见等导致的未附加状态
            rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                // Starts false, so the first layout pass that finds the root shown counts as a
                // change and binds and starts the handler.
                private boolean lastVisible = false;

                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    // isShown also requires every ancestor to be visible and the view to be
                    // attached, so hiding a parent counts as not visible.
                    boolean visible = v.getVisibility() == View.VISIBLE && v.isShown();
                    // Only transitions act. Repeated layout passes with the same visibility do
                    // nothing, so bind is not re-run on every layout.
                    if (visible != lastVisible) {
                        lastVisible = visible;
                        if (shakeHandler != null) {
                            if (visible) {
                                // bind runs again on every transition to visible, before
                                // shouldShake is read.
                                shakeHandler.bind(adInfo);
                                if (shakeHandler.shouldShake) {
                                    shakeHandler.start();
                                }
                            } else {
                                shakeHandler.stop();
                            }
                        }
                    }
                }
            });


        }

    }
    /**
     * 初始化渲染 & 控制器
     */
    public final void initRenderers() {
        // Until this runs, the click and shake handlers skip tracking because they check the
        // session for null.
        trackingSession = new TrackingSession(adInfo);
        // 渲染器
        mediaRenderer = new MediaRenderer(context, videoSurface,mediaImageView, mediaContainer, videoContainer, iconImageView, mediaListener);
        mediaRenderer.adInfo = adInfo;
        // Reads materialInfo.videos without null checks, so adInfo, its materialInfo and its
        // videos list must be non-null here. Only the first video is prepared, and only if no
        // player exists yet.
        List<VideoInfo> videos = adInfo.materialInfo.videos;
        if (!videos.isEmpty() && mediaRenderer.player == null) {
            mediaRenderer.prepareVideo(videos.get(0).videoUrl);
        }
        // 按钮控制器
        if (downloadButtonController != null) {
            // Null when there is no manager or the manager has no task.
            DownloadTask task = downloadManager != null ? downloadManager.task : null;
            downloadButtonController.adInfo = adInfo;
            downloadButtonController.task = task;
            // The state is first derived from the ad and task by computeState, and the check below
            // may then correct it.
            downloadButtonController.setState(downloadButtonController.computeState());
            if (styleId != StyleUtils.PLAIN) {
                StyleUtils.prepareStyle(styleId);
            }
            // A task with status 4 turns an initializing or ready-to-download state into ready to
            // install. Any other computed state, such as downloading, is kept.
            if (task != null && task.getStatus() == 4 &&
                    (downloadButtonController.state == DownloadButtonController.State.INITIALIZING ||
                            downloadButtonController.state == DownloadButtonController.State.READY_TO_DOWNLOAD)) {
                downloadButtonController.setState(DownloadButtonController.State.READY_TO_INSTALL);
            }
        }
        // 下载管理器
        if (downloadManager != null) {
            downloadManager.adInfo = adInfo;
            if (downloadManager.task != null) {
                downloadManager.task.bindAd(adInfo);
            }
            Activity activity = downloadManager.activity;
            DownloadTask task = downloadManager.task;
            // One ActionContext is shared by the manager's statusResolver and the
            // DownloadActionPerformer, so both resolve actions from the same activity, task and
            // ad.
            ActionContext statusResolver = new ActionContext(activity, task, adInfo);
            downloadManager.statusResolver = statusResolver;
            downloadManager.actionHandler = new DownloadActionPerformer(activity, statusResolver, task, adInfo);
            try {
                // If resolving the action type throws, lastStatus falls back to 0 instead of
                // aborting setup, and refreshState then runs with that value.
                downloadManager.lastStatus = statusResolver.getActionType();
            } catch (Throwable ignore) {
                downloadManager.lastStatus = 0;
            }
            downloadManager.refreshState();
            // 绑定点击区域图标的按钮
            TapAdAppIconView iconView = layoutHolder.appIconView;
            // Taps on the icon's download control go to the same DownloadManager as taps on the
            // button.
            downloadManager.appIconView = iconView;
            if (iconView != null) {
                iconView.setOnDownloadClickListener(
                        new DownloadClickListener(downloadManager));
            }
        }
        // 摇一摇
        if (shakeHandler != null) {
            shakeHandler.bind(adInfo);
            if (downloadButtonController != null && downloadButton != null) {
                if (shakeHandler.shouldShake) {
                    // While downloading, shaking stops and a leading '$' or zero-width space is
                    // cut from the button text, so '$Pause' becomes 'Pause'. In any other state
                    // the button is bound to the handler and shaking starts. Nothing is armed
                    // unless both the controller and the button exist.
                    if (downloadButtonController.state == DownloadButtonController.State.DOWNLOADING) {
                        // 去掉按钮文案的前缀字符
                        String txt = downloadButton.getText().toString();
                        if (txt.startsWith("$") || (txt.length() > 0 && txt.charAt(0) == '\u200B')) {
                            downloadButton.setText(txt.substring(1));
                        }
                        shakeHandler.stop();
                    } else {
                        shakeHandler.bindButton(downloadButton);
                        shakeHandler.start();
                    }
                }
            }
        }
    }

    /**
     * 渲染内容
     */
    public final void renderContent() {
        // Nothing is rendered without adInfo. Every step below sits in one try block, so a failure
        // anywhere is logged and reported as a media error.
        if (adInfo == null) return;
        try {
            // 渲染媒体图片
            String mediaUrl = null;
            if (adInfo.materialInfo != null) {
                // 优先：普通图片列表
                if (adInfo.materialInfo.images != null && !adInfo.materialInfo.images.isEmpty()) {
                    mediaUrl = adInfo.materialInfo.images.get(0).imageUrl;
                } else if (adInfo.materialInfo.videos != null && !adInfo.materialInfo.videos.isEmpty() &&
                        adInfo.materialInfo.videos.get(0).coverImage != null) {
                    // 次选：视频封面
                    mediaUrl = adInfo.materialInfo.videos.get(0).coverImage.imageUrl;
                }
            }
            // The image is loaded only when a URL was found. Glide errors thrown here are logged
            // and rendering continues.
            if (!TextUtils.isEmpty(mediaUrl)) {
                try {
                    Glide.with(context).load(mediaUrl).fitCenter().into(mediaImageView);
                } catch (Exception e) {
                    TapADLogger.e("AdDataUtils: Failed to load media image (fitCenter): " + mediaUrl, e);
                }
            }
            // 渲染应用图标
            String iconUrl = null;
            if (adInfo.appInfo != null) {
                ImageInfo appIcon = adInfo.appInfo.appIcon;
                if (appIcon != null && !TextUtils.isEmpty(appIcon.imageUrl)) {
                    iconUrl = appIcon.imageUrl;
                }
            }
            // With an icon URL, a TapAdAppIconView gets the whole ad to bind. Otherwise an
            // ImageView fallback gets a rounded image with a 13dp corner radius converted to
            // pixels. With no URL, neither view is touched.
            if (!TextUtils.isEmpty(iconUrl)) {
                LayoutHolder h = layoutHolder;
                if (h.appIconView != null) {
                    h.appIconView.bind(adInfo);
                } else if (h.fallbackIcon instanceof ImageView) {
                    float radius = DensityUtils.dp2px(13.0F);
                    AdDataUtils.loadRoundedImage(context, (ImageView) layoutHolder.fallbackIcon, iconUrl, radius);
                }
            }
            MaterialInfo materialInfo = adInfo.materialInfo;
            AppInfo appInfo = adInfo.appInfo;
            // 渲染标题：优先素材标题，其次应用名
            String title;
            // When neither source has text, the title is set to an empty string rather than
            // hidden, unlike the description below.
            if (materialInfo != null && !TextUtils.isEmpty(materialInfo.title)) {
                title = materialInfo.title;
            } else if (appInfo != null && !TextUtils.isEmpty(appInfo.appName)) {
                title = appInfo.appName;
            } else {
                title = null;
            }
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
            // 渲染描述：优先素材描述，其次应用描述
            String description = null;
            if (materialInfo != null && !TextUtils.isEmpty(materialInfo.description)) {
                description = materialInfo.description;
            } else if (appInfo != null && !TextUtils.isEmpty(appInfo.appDescription)) {
                description = appInfo.appDescription;
            }
            if (!TextUtils.isEmpty(description)) {
                descriptionView.setText(description);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                // 如果没有描述，隐藏描述视图
                descriptionView.setVisibility(View.GONE);
            }
            // 渲染标签（highlightTags）
            renderTags();

            // 不单独展示评分的样式：有标签时隐藏紧凑评分行，否则填入评分
            if (styleId != StyleUtils.PLAIN && !StyleUtils.hasRating(styleId)) {
                // In styles that are not PLAIN and have no separate rating, tags take priority. If
                // tagsLayout is visible, the view tagged compact_rating_row is hidden; otherwise
                // it shows the app score, which is 0 when there is no appInfo. This must run after
                // renderTags, which sets that visibility.
                float rating = adInfo.appInfo != null ? adInfo.appInfo.score : 0f;
                View view = rootLayout.findViewWithTag("compact_rating_row");
                if (view instanceof ScoreView) {
                    if (tagsLayout.getVisibility() != View.VISIBLE) {
                        ((ScoreView) view).setScore(rating);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged here, including one from a view this style did not create. It
            // is then forwarded as onMediaError when the delegate has a listener.
            TapADLogger.e("InterstitialLayoutManager: Failed to render ad content", e);
            if (callback != null) {
                InterstitialAdDelegate delegate = (InterstitialAdDelegate) callback;
                TapADLogger.e("InterstitialAdDelegate: Media error", e);
                if (delegate.listener != null) {
                    delegate.listener.onMediaError(e);
                }
            }
        }
    }

    /**
     * 渲染亮点标签
     */
    public final void renderTags() {
        // 清除所有子视图以避免重复
        tagsLayout.removeAllViews();

        // 只保留去空白后长度为 2~30 的标签
        ArrayList<String> tags;
        // For example, ' 4K ' is trimmed to '4K' and kept, 'A' is dropped, and so is a
        // 31-character tag. Duplicates are kept and the original order is preserved.
        if (adInfo != null) {
            tags = new ArrayList<>();
            List<TagDetail> highlightTags = adInfo.highlightTags;
            if (highlightTags != null && !highlightTags.isEmpty()) {
                for (TagDetail detail : adInfo.highlightTags) {
                    if (detail != null && !TextUtils.isEmpty(detail.text)) {
                        String tag = detail.text.trim();
                        if (tag.length() > 1 && tag.length() <= 30) {
                            tags.add(tag);
                        }
                    }
                }
            }
            // An empty result becomes null, so the single check below hides tagsLayout in the same
            // way for no ad, no tags or no valid tags.
            if (tags.isEmpty()) {
                tags = null;
            }
        } else {
            tags = null;
        }

        if (tags != null && !tags.isEmpty()) {
            // TagRenderer fills the layout cleared above. Because of removeAllViews, calling
            // renderTags again does not stack a second set of tags.
            TagRenderer.render(context, tagsLayout, tags);
            tagsLayout.setVisibility(View.VISIBLE);
        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定点击
     */
    public final void bindClicks() {
        // closeLayout and downloadButton exist for every style that has a strategy; without one
        // nothing was laid out, so nothing is bound. clickArea is optional.
        if (strategy == null) {
            return;
        }
        // Both views are used without null checks whenever a strategy exists.
        closeLayout.setOnClickListener(this::onCloseClick);
        downloadButton.setOnClickListener(this::onDownloadClick);
        // 设置媒体区域点击事件
        View clickArea = layoutHolder != null ? layoutHolder.clickArea : null;
        if (clickArea != null) {
            // A non-interactive click area loses its listener and is made both non-clickable and
            // disabled.
            boolean isInteractive = InteractionChecker.isInteractive(adInfo.btnInteractionInfo);

            if (isInteractive) {
                clickArea.setOnClickListener(v -> onContentClick(clickArea, v));
            } else {
                // No interaction, clear click listener
                clickArea.setOnClickListener(null);
            }
            clickArea.setClickable(isInteractive);
            clickArea.setEnabled(isInteractive);
        }
    }

    /**
     * Sends a close event with view_duration, the milliseconds since the session's startTime, and
     * interstitial_type, which is 'graphic_' followed by the orientation. It then calls onAdClose
     * and finishes the delegate's activity. The activity is finished whenever a callback exists,
     * even without a listener. With no session or no trackBackData, only the close event is
     * skipped.
     */
    private void onCloseClick(View v) {
        TrackingSession session = trackingSession;
        if (session != null) {
            if (session.adInfo != null && session.adInfo.trackBackData != null) {
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("view_duration", System.currentTimeMillis() - session.startTime);
                extra.put("interstitial_type", "graphic_".concat(session.getOrientation()));
                extra.put("close_reason", "user_close");
                ObservabilityManager.getInstance().trackAdClose(session.adInfo.trackBackData.data,
                        session.adInfo.trackId, AdType.InterstitialAd, "manual", "close_button", extra);
            }
        }
        if (callback != null) {
            InterstitialAdDelegate delegate = (InterstitialAdDelegate) callback;
            if (delegate.listener != null) {
                delegate.listener.onAdClose();
            }
            delegate.activity.finish();
        }
    }





    /**
     * Tracks the tap with area and task parameters, then acts on the download. With task status 2
     * it returns early, so neither handleClick nor onAdClick happens, though the tap is still
     * tracked. A missing task counts as status 1. Without a manager it calls showDownloadDialog.
     */
    private void onContentClick(View clickArea, View v) {
        // Hot zone click event tracking
        if (trackingSession != null) {
            HashMap<String, Object> extra = TrackingParams.buildParams(clickArea, adInfo, context);
            if (downloadManager != null) {
                extra.putAll(TrackingParams.buildTaskParams(downloadManager.task));
            }
            trackingSession.track(1, "hot_zone", extra);
        }
        if (downloadManager != null) {
            DownloadTask task = downloadManager.task;
            int status = task != null ? task.getStatus() : 1;
            if (status == 2) {
                return;
            }
            downloadManager.handleClick();
        } else {
            showDownloadDialog();
        }
        if (callback != null) {
            InterstitialAdDelegate delegate = (InterstitialAdDelegate) callback;
            if (delegate.listener != null) {
                delegate.listener.onAdClick();
            }
        }
    }


    /**
     * Unlike the content area, the button has no status-2 guard and no dialog fallback. It tracks
     * the tap, calls handleClick when a manager exists, and reports onAdClick whenever the
     * delegate has a listener.
     */
    private void onDownloadClick(View v) {
        if (trackingSession != null) {
            HashMap<String, Object> extra = TrackingParams.buildButtonParams(downloadButton, downloadButtonController, downloadManager != null ?
                    downloadManager.task : null, adInfo, context);
            trackingSession.track(0, "download_button", extra);
        }
        if (downloadManager != null) {
            downloadManager.handleClick();
        }
        if (callback != null) {
            InterstitialAdDelegate delegate = (InterstitialAdDelegate) callback;
            if (delegate.listener != null) {
                delegate.listener.onAdClick();
            }
        }
    }

    /**
     * 更新视频容器
     */
    public final void updateVideoCover() {
        // Returns without effect when the style has no video container.
        if (videoContainer == null || adInfo == null) {
            return;
        }
        // 仅视频广告显示视频容器
        boolean shouldShowCover = AdDataUtils.isVideoAd(adInfo);
        videoContainer.setVisibility(shouldShowCover ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置浮动按钮
     */
    public final void setupPauseBubble() {
        // 确保必要的视图已初始化
        if (pausedButtonLayout == null || pauseBubble == null || adInfo == null) {
            // Styles without the pause layout or the bubble view skip all bubble setup, including
            // the first label update.
            return;
        }

        // 根据 styleId 判断是否支持浮标
        boolean supportsPauseBubble = styleId != StyleUtils.PLAIN && StyleUtils.supportsPauseBubble(styleId);

        // Unsupported styles and non-video ads both end with the layout and bubble hidden, and no
        // bubble callbacks are registered for them.
        if (!supportsPauseBubble) {
            // 不支持浮标的样式，确保浮标隐藏
            if (styleId != StyleUtils.PLAIN) {
                StyleUtils.prepareStyle(styleId);
            }
            pausedButtonLayout.setVisibility(View.GONE);
            pauseBubble.setVisibility(View.GONE);
            return;
        }

        // 支持浮标的样式，检查只有视频类型才处理
        boolean isVideoAd = AdDataUtils.isVideoAd(adInfo);
        if (!isVideoAd) {
            // 只有视频类型才显示浮标
            pausedButtonLayout.setVisibility(View.GONE);
            pauseBubble.setVisibility(View.GONE);
            return;
        }

        // The bubble is attached to the pause layout before the label is set and the callbacks are
        // registered.
        pausedButtonLayout.setBubbleView(pauseBubble);
        // 预置文案，确保首次显示文案正确
        updateInteractionText();
        // 设置浮动气泡可见性监听器
        pausedButtonLayout.setBubbleVisibleChangedListener(new ControlPausedButtonFrameLayout.BubbleVisibleChangedListener() {
            // Every bubble click first resumes the video. Only a click while the start-game button
            // is visible is tracked, reported and acted on. For a download interaction, status 2
            // stops after reporting, and an installed app is opened instead of downloaded.
            @Override
            public void onBubbleClick(boolean isStartGameBtnVisible) {
                // Auto resume play/pause trigger
                if (mediaRenderer != null) {
                    mediaRenderer.resumeVideoIfNeeded();
                }
                // 点击浮标上的按钮才触发下载链接（状态感知）
                if (isStartGameBtnVisible && adInfo != null && context != null) {
                    // 记录 + 上报 + 外部监听
                    if (trackingSession != null) {
                        // Tracked with no extra parameters. The ad's own tracker is also notified
                        // before the listener hears of the click.
                        trackingSession.track(0, "pause_bubble_click", null);
                    }
                    if (adInfo.tapADTrackerObject != null) {
                        adInfo.tapADTrackerObject.track(0);
                    }
                    if (callback != null) {
                        InterstitialAdDelegate delegate = (InterstitialAdDelegate) callback;
                        if (delegate.listener != null) {
                            delegate.listener.onAdClick();
                        }
                    }
                    // 交互动作与状态感知
                    if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1) {
                        // A missing manager or task counts as status 1, so the action goes ahead.
                        int status = 1;
                        if (downloadManager != null && downloadManager.task != null) {
                            status = downloadManager.task.getStatus();
                        }
                        if (status == 2) {
                            return;
                        }
                        // Reads appInfo.packageName directly, so a download-type ad must carry
                        // appInfo when this branch runs.
                        if (context instanceof Activity && AppInstallChecker.isInstalled(context, adInfo.appInfo.packageName)) {
                            AppInstallChecker.openApp(context, adInfo.appInfo.packageName);
                        } else if (downloadManager != null) {
                            downloadManager.handleClick();
                        }
                    } else {
                        // 非强下载样式 → 展示下载对话框
                        showDownloadDialog();
                    }
                }
            }
            // Pauses a playing video when the bubble appears. pendingResume becomes true if the
            // renderer is not resumable and otherwise keeps its value: resumable false gives true,
            // while resumable true with pendingResume false stays false.
            @Override
            public void onBubbleShown() {
                // When bubble is displayed: If currently video and playing, pause once and record pending resume
                if (mediaRenderer != null) {
                    AdInfo rendererAdInfo = mediaRenderer.adInfo;
                    if (rendererAdInfo != null && !rendererAdInfo.materialInfo.videos.isEmpty()) {
                        if (mediaRenderer.player != null && mediaRenderer.player.isPlaying()) {
                            mediaRenderer.player.pause();
                        }
                        mediaRenderer.pendingResume = !mediaRenderer.resumable || mediaRenderer.pendingResume;
                    }
                }
                // 浮标展示埋点
                if (trackingSession != null) {
                    trackingSession.track(3, "pause_bubble_show", null);
                }
            }
            // Disables the bubble only for download interactions whose task status is 2. With no
            // manager, no task (treated as status 1) or any other interaction, the bubble stays
            // enabled.
            @Override
            public boolean isBubbleEnabled() {
                if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1) {
                    if (downloadManager != null && (downloadManager.task != null ?
                            downloadManager.task.getStatus() : 1) == 2) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Requires a tracking session. A show-attempt event is sent only when the ad has trackBackData
     * and ObservabilityManager is enabled, and a failure is only logged. Exactly one exposure path
     * follows.
     */
    public final void trackShowAttempt() {
        TrackingSession session = trackingSession;
        if (session == null) {
            return;
        }
        if (session.adInfo != null && session.adInfo.trackBackData != null) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("orientation", session.getOrientation());
            extra.put("render_type", "interstitial_graphic");
            extra.put("ad_space_style", session.adInfo.renderStyles.adSpaceStyle);
            ObservabilityManager manager = ObservabilityManager.getInstance();
            if (manager.enabled) {
                try {
                    manager.reportEvent("e0723c90", new EventBuilder().setTrackData(session.adInfo.trackBackData.data)
                            .setTrackId(session.adInfo.trackId).setAdType(AdType.InterstitialAd).setParams(extra).build());
                } catch (Exception e) {
                    TapADLogger.e("ObservabilityManager: Error tracking interstitial_show_attempt", e);
                }
            }
        }
        // 曝光追踪：曝光追踪器已启动时由其上报，否则上报曝光监测链接
        AdInfo sessionAdInfo = trackingSession.adInfo;
        // Unlike the block above, sessionAdInfo is used here without a null check.
        TapADTrackerObject trackerObject = sessionAdInfo.tapADTrackerObject;
        if (trackerObject != null) {
            ExposureTrackerObject exposureTracker = trackerObject.exposureTracker;
            if (exposureTracker != null && exposureTracker.enabled) {
                exposureTracker.report(exposureTracker.trackerData, null, ExposureTrackerObject.captureViewInfo(rootLayout));
                // Returning here stops the view monitor URLs below from also being sent.
                return;
            }
        }
        List<String> viewMonitorUrls = sessionAdInfo.viewMonitorUrls;
        List<DynamicHeader> viewMonitorHeaders = sessionAdInfo.getViewMonitorHeaderListWrapper();
        AdMonitor.sendMonitor(viewMonitorUrls, null, viewMonitorHeaders);
    }

    /**
     * Sends up to three events, each only when the ad has trackBackData: the show event, a
     * show-success event gated on ObservabilityManager being enabled, and render info. It then
     * starts exposure tracking on rootLayout whenever a tracker exists, regardless of that
     * tracker's enabled flag.
     */
    public final void trackShowSuccess() {
        TrackingSession session = trackingSession;
        if (session == null) {
            return;
        }
        if (session.adInfo != null && session.adInfo.trackBackData != null) {
            HashMap<String, Object> extra = new HashMap<>();
            long bidPrice = session.adInfo.bidPrice;
            // bid_price is omitted when it is zero or negative.
            if (bidPrice > 0L) {
                extra.put("bid_price", bidPrice);
            }
            extra.put("render_type", "interstitial_graphic_".concat(session.getOrientation()));
            // The elapsed milliseconds since the session's startTime.
            extra.put("time_to_show", System.currentTimeMillis() - session.startTime);
            TrackBackData trackBackData = session.adInfo.trackBackData;
            ObservabilityManager.getInstance().trackAdShow(trackBackData.data, session.adInfo.trackId,
                    AdType.InterstitialAd, trackBackData.extraData, extra);
        }
        if (session.adInfo != null && session.adInfo.trackBackData != null) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("orientation", session.getOrientation());
            extra.put("render_type", "interstitial_graphic");
            extra.put("ad_space_style", session.adInfo.renderStyles.adSpaceStyle);
            // adSpaceStyle 0 is labelled full and any other value half; for example 1 gives half.
            extra.put("layout_type", session.adInfo.renderStyles.adSpaceStyle == 0 ? "full" : "half");
            ObservabilityManager manager = ObservabilityManager.getInstance();
            if (manager.enabled) {
                try {
                    manager.reportEvent("e7bd35d7", new EventBuilder().setTrackData(session.adInfo.trackBackData.data)
                            .setTrackId(session.adInfo.trackId).setAdType(AdType.InterstitialAd).setParams(extra).build());
                } catch (Exception e) {
                    TapADLogger.e("ObservabilityManager: Error tracking interstitial_show_success", e);
                }
            }
        }
        // Video ads, as judged by AdDataUtils.isVideoAd, report video and all other ads report
        // image.
        String materialType = AdDataUtils.isVideoAd(adInfo) ? "video" : "image";
        if (session.adInfo != null && session.adInfo.trackBackData != null) {
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("render_type", "interstitial_graphic_".concat(session.getOrientation()));
            extra.put("orientation", session.getOrientation());
            extra.put("material_type", materialType);
            ObservabilityManager.getInstance().trackRenderInfo(session.adInfo.trackBackData.data,
                    session.adInfo.trackId, extra);
        }
        // 曝光追踪
        TapADTrackerObject trackerObject = adInfo.tapADTrackerObject;
        if (trackerObject != null) {
            ExposureTrackerObject exposureTracker = trackerObject.exposureTracker;
            if (exposureTracker != null) {
                exposureTracker.startTracking(rootLayout);
            }
        }
    }
    /**
     * 更新浮标上的交互文案
     */
    public final void updateInteractionText() {
        // Sets the pause bubble's label, and does nothing when the style has no pause layout. It
        // is called once from setupPauseBubble and again after every download state change.
        if (pausedButtonLayout == null || adInfo == null) {
            return;
        }
        //添加空判空检查
        if (context == null) {
            // With no context, the label is a fixed literal rather than a string resource.
            pausedButtonLayout.setInteractionText("立即下载");
            return;
        }
        String text;
        // For download interactions, an installed app always shows "open". Otherwise the status is
        // mapped to a label. If no mapping matches or there is no manager, the label is install or
        // download, depending on AppInstallChecker.
        if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1) {
            if (adInfo.appInfo != null && AppInstallChecker.isInstalled(context, adInfo.appInfo.packageName)) {
                text = context.getString(R.string.tapad_banner_open);
            } else {
                text = null;
                if (downloadManager != null) {
                    // A missing task counts as status 1, which matches the first branch: the
                    // install label if the APK is ready, otherwise new download. A status matching
                    // none of the five action types leaves text null for the fallback below.
                    int status = downloadManager.task != null ? downloadManager.task.getStatus() : 1;
                    if (ActionTypeMapper.matches(1, status) || ActionTypeMapper.matches(5, status)) {
                        if (AppInstallChecker.isApkReady(context, adInfo)) {
                            text = context.getString(R.string.tapad_banner_install);
                        } else {
                            text = context.getString(R.string.tapad_banner_new_download);
                        }
                    } else if (ActionTypeMapper.matches(2, status)) {
                        text = context.getString(R.string.tapad_banner_new_download);
                    } else if (ActionTypeMapper.matches(3, status)) {
                        text = context.getString(R.string.tapad_banner_continue_download);
                    } else if (ActionTypeMapper.matches(4, status)) {
                        text = context.getString(R.string.tapad_banner_install);
                    }
                }
                if (text == null) {
                    if (!AppInstallChecker.isApkReady(context, adInfo)) {
                        text = context.getString(R.string.tapad_banner_new_download);
                    } else {
                        text = context.getString(R.string.tapad_banner_install);
                    }
                }
            }
        } else {
            // 非下载类型根据按钮文本区分
            if (adInfo.btnName != null && !adInfo.btnName.isEmpty()) {
                // Other interactions use the ad's own non-empty button name, and fall back to the
                // generic go label.
                text = adInfo.btnName;
            } else {
                // 默认文案
                text = context.getString(R.string.tapad_banner_go);
            }
        }
        pausedButtonLayout.setInteractionText(text);
    }

    /**
     * Does nothing unless context is an Activity and both adInfo and downloadManager exist. Each
     * call builds a fresh DownloadTask with an InstallWatchListener, rather than reusing
     * downloadManager.task, and hands it to AdActionLauncher.
     */
    public final void showDownloadDialog() {
        if (context instanceof Activity && adInfo != null && downloadManager != null) {
            DownloadTask task = new DownloadTask(context, new InstallWatchListener(), null,
                    AdType.InterstitialAd);
            AdActionLauncher.launch((Activity) context, true, adInfo, task);
        }
    }

}
