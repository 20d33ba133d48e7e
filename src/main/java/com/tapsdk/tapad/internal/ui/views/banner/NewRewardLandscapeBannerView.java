/*
 * Renders a reward banner ad in one of two inflated layouts and keeps its call-to-action in step
 * with the ad's app install and download state. bindAd stores the ad, activity, download task and
 * reward callback in fields, fills in the title, score or tags, logo and app-info links, and
 * registers click handlers. The button, ad-area and avatar handlers and performInteraction end in
 * reportAndOpenAd when they open the ad. That method marks the hosting stub activity, hands the
 * click to AdClickHandler, reports an AdEvent and stops the inherited interaction controller.
 * updateInteractionButton derives the button text, shake icon and hint from the download task; it
 * runs on bind, after an avatar tap pauses the download, and whenever the window becomes visible.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.AdActionLauncher;
import com.tapsdk.tapad.AdClickHandler;
import com.tapsdk.tapad.AdEvent;
import com.tapsdk.tapad.LandscapeBannerShakeListener;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.LandscapeBannerAvatarListener;
import com.tapsdk.tapad.CancelAction;
import com.tapsdk.tapad.DensityUtils;
import com.tapsdk.tapad.DownloadTask;
import com.tapsdk.tapad.DrawableSpan;
import com.tapsdk.tapad.FileSizeUtils;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardBannerProgressListener;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * 横版激励banner
 */
public class NewRewardLandscapeBannerView extends BaseBannerView {

    public volatile boolean isAttached = false;
    /**
     * Null until bindAd; onWindowVisibilityChanged and updateInteractionButton return early while
     * it is null.
     */
    public AdInfo adInfo;
    public TextView interactionText;
    public TextView interactionHintText;
    public LinearLayout scoreLayout;
    public TextView scoreText;
    public TextView logoText;
    public ImageView logoImage;
    public LinearLayout adsMasterLayout;
    /**
     * Notified with onAdClick after each reported click; bindAd keeps whatever listener was
     * assigned here before binding.
     */
    public TapBannerAd.BannerInteractionListener interactionListener;
    /**
     * Task whose status drives the button label and the avatar progress; bindAd stores it and
     * onDetachedFromWindow cancels it with a CancelAction.
     */
    public DownloadTask downloadTask;
    /**
     * Saved by bindAd so that performInteraction, which gets no activity argument, can report
     * clicks; while it is null that call does nothing.
     */
    public Activity activity;
    /**
     * Shake icon used as the leading span of the button text; bindAd creates it, sizes it to 20dp
     * and tints it white, so it is null before binding.
     */
    public Drawable newShakeDrawable;
    /**
     * Created at most once per view; the null check in bindAd keeps a repeated bind from creating
     * or adding another listener.
     */
    public RewardBannerProgressListener progressListener;
    public FrameLayout interactionFrame;
    public NewRewardTagView tagView;
    public FrameLayout bottomPlaceholder;
    /**
     * Shows the app icon and the download progress passed through updateProgress; every call site
     * passes 1 as the last argument in the horizontal style and 0 otherwise.
     */
    public AvatarSurfaceView avatarView;
    public ImageView starImage1;
    public ImageView starImage2;
    public ImageView starImage3;
    public ImageView starImage4;
    public ImageView starImage5;
    public RelativeLayout footerLayout;
    // 隐私、权限、介绍等应用信息
    public TextView privacyText;
    public TextView permissionText;
    public TextView supplierText;
    public TextView describeText;
    public TextView privacyVersionText;

    public int landscapeUiStyle = 0; // 0 横向布局 1 竖向布局
    /**
     * Plain button label without the icon span, read by getInteractionText and used to build the
     * shake hint. In download state 2 updateInteractionButton does not touch it, so it keeps the
     * previous label.
     */
    public String interactionLabel = "";

    /**
     * Inflation happens at construction, so every view field is looked up before bindAd can run.
     */
    public NewRewardLandscapeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(attrs);
    }

    /**
     * 获取广告互动的文字 没有初始化返回“”
     */
    public String getInteractionText() {
        return interactionLabel;
    }

    /**
     * Cancels the download task and stops and releases the interaction controller when the view
     * leaves the window; exceptions from stop or release are swallowed, so detaching does not
     * throw from here.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (downloadTask != null) {
            downloadTask.perform(new CancelAction());
        }

        if (interactionController != null) {
            try {
                interactionController.stop();
                interactionController.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each time the window turns visible the button is rebuilt, so the label follows the current
     * install and download state; any other visibility stops and releases the interaction
     * controller. Before bindAd nothing happens.
     */
    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (adInfo == null) {
            return;
        }
        if (visibility == View.VISIBLE) {
            updateInteractionButton();
        } else {
            if (interactionController != null) {
                interactionController.stop();
                interactionController.release();
            }
        }
    }

    /**
     * Reads the style attribute, inflates the matching layout into this view and caches its
     * children. Without attributes the field keeps 0 and the horizontal layout is used; with
     * attributes that omit the style the default is 1, the vertical layout. Later code null-checks
     * footerLayout, bottomPlaceholder and the app-info views before use.
     */
    public final void initLayout(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.tapad_NewRewardLandscapeBannerView);
            try {
                landscapeUiStyle = typedArray.getInt(R.styleable.tapad_NewRewardLandscapeBannerView_tapad_landscape_ui_style, 1);
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading the attribute
                // throws.
                typedArray.recycle();
            }
        }

        // Inflating with this view as root adds the layout's contents to it and returns this view,
        // so the lookups below search inside it.
        View view = View.inflate(getContext(),
                landscapeUiStyle == 0 ? R.layout.tapad_view_new_reward_banner_landscape_material_horizontal
                        : R.layout.tapad_view_new_reward_banner_landscape_material_vertical, this);

        interactionText = view.findViewById(R.id.landscapeInteractionTextView);
        interactionHintText = view.findViewById(R.id.newLandscapeSquareBannerInteractionHintTextView);
        scoreLayout = view.findViewById(R.id.landscapeScoreLinearLayout);
        scoreText = view.findViewById(R.id.landscapeRealScoreTextView);
        logoText = view.findViewById(R.id.landscapeBannerAdLogoTextView);
        logoImage = view.findViewById(R.id.landscapeBannerAdLogoImageView);
        adsMasterLayout = view.findViewById(R.id.landscapeAdsMasterLinearLayout);
        tagView = view.findViewById(R.id.tagView);
        avatarView = view.findViewById(R.id.landscapeDynamicAvatarSurfaceView);
        starImage1 = view.findViewById(R.id.scoreStar1ImageView);
        starImage2 = view.findViewById(R.id.scoreStar2ImageView);
        starImage3 = view.findViewById(R.id.scoreStar3ImageView);
        starImage4 = view.findViewById(R.id.scoreStar4ImageView);
        starImage5 = view.findViewById(R.id.scoreStar5ImageView);
        footerLayout = view.findViewById(R.id.bannerFooterRelativeLayout);
        interactionFrame = view.findViewById(R.id.landscapeInteractionFrameLayout);
        privacyText = view.findViewById(R.id.privacyTextView);
        permissionText = view.findViewById(R.id.permissionTextView);
        describeText = view.findViewById(R.id.describeTextView);
        privacyVersionText = view.findViewById(R.id.privacyVersionTextView);
        supplierText = view.findViewById(R.id.supplierTextView);
        bottomPlaceholder = view.findViewById(R.id.bottomPlaceHolderFrameLayout);
    }

    /**
     * Button taps report interaction type 0 without checking the download state, unlike the
     * ad-area and avatar handlers.
     */
    private void onInteractionClick(Activity activity, View referer) {
        reportAndOpenAd(activity, 0);
    }

    /**
     * Uses the ad and task captured at bind time, not the fields. Only a download-type ad whose
     * task is in state 2 swallows the tap; a type 1 ad in state 3, or an ad without button
     * interaction info, opens with interaction type 1.
     */
    private void onAdAreaClick(AdInfo adInfo, DownloadTask downloadTask, Activity activity, View referer) {
        boolean adIntercept = false;
        InteractionInfo interactionInfo = adInfo.btnInteractionInfo;

        // 下载类型广告在下载中时拦截点击
        if (interactionInfo != null && interactionInfo.interactionType == 1) {
            if (downloadTask != null && downloadTask.getStatus() == 2) {
                adIntercept = true;
            }
        }

        if (!adIntercept) {
            reportAndOpenAd(activity, 1);
        }
    }

    /**
     * Entry point for interactions with a caller-chosen type; it uses the activity saved by bindAd
     * and does nothing before binding.
     */
    @Override
    public final void performInteraction(int interactionType) {
        Activity activity = this.activity;
        if (activity != null) {
            reportAndOpenAd(activity, interactionType);
        }
    }

    /**
     * Steps run in this order: the stub activity's adClicked flag is set (other activity types are
     * skipped), the click is handled, the reward callback gets an AdEvent with the same type and
     * position landscape_banner, the host listener is told, and finally the interaction controller
     * is stopped and released.
     */
    public final void reportAndOpenAd(Activity activity, int interactionType) {
        if (activity instanceof Stub_Standard_Landscape_Activity) {
            ((Stub_Standard_Landscape_Activity) activity).adClicked = true;
        } else if (activity instanceof Stub_Standard_Portrait_Activity) {
            ((Stub_Standard_Portrait_Activity) activity).adClicked = true;
        }

        AdClickHandler.handleClick(activity, adInfo, downloadTask, interactionType, true, false, null);

        if (rewardCallback != null) {
            AdEvent.Builder builder = new AdEvent.Builder(interactionType);
            builder.position = "landscape_banner";
            rewardCallback.onAdEvent(new AdEvent(builder));
        }

        if (interactionListener != null) {
            interactionListener.onAdClick();
        }

        if (interactionController != null) {
            interactionController.stop();
            interactionController.release();
        }
    }

    /**
     * Opens the app description URL through AdActionLauncher with the ad attached; bindAd hides
     * this link when the URL is empty.
     */
    public static void openDescribePage(Activity activity, AdInfo adInfo, View v) {
        AdActionLauncher.openUrl(activity, adInfo.appInfo.descriptionUrl, adInfo);
    }

    /**
     * Opens the privacy URL the same way; its link is hidden in bindAd when that URL is empty.
     */
    public static void openPrivacyPage(Activity activity, AdInfo adInfo, View v) {
        AdActionLauncher.openUrl(activity, adInfo.appInfo.privacyUrl, adInfo);
    }

    /**
     * Opens the permission URL the same way; its link is hidden in bindAd when that URL is empty.
     */
    public static void openPermissionPage(Activity activity, AdInfo adInfo, View v) {
        AdActionLauncher.openUrl(activity, adInfo.appInfo.permissionUrl, adInfo);
    }

    /**
     * Unless a download toggle consumes the tap, it is reported with type 0; a null adInfo or
     * missing button info also goes straight to reportAndOpenAd.
     */
    private void onAvatarClick(Activity activity, View referer) {
        boolean adIntercept = false;
        if (adInfo != null && adInfo.btnInteractionInfo != null) {
            InteractionInfo interactionInfo = adInfo.btnInteractionInfo;

            // For download-type ads, tapping the avatar in state 2 pauses the task and state 3
            // performs ResumeAction. Either one consumes the tap. Any other state, or any other ad
            // type, opens the ad with interaction type 0.
            if (interactionInfo.interactionType == 1) {
                if (downloadTask != null) {
                    int downloadState = downloadTask.getStatus();
                    if (downloadState == 2) {
                        downloadTask.perform(new DownloadTask.PauseAction());
                        // The integer percentage is scaled to a fraction, for example 45 becomes
                        // 0.45; true is the value updateAvatarProgress passes through as paused.
                        float progress = downloadTask.getProgress() / 100.0f;
                        if (landscapeUiStyle == 0) {
                            avatarView.updateProgress(VISIBLE, progress, true, 1);
                        } else {
                            avatarView.updateProgress(VISIBLE, progress, true, 0);
                        }
                        // Only the pause branch rebuilds the button, which rereads the task status
                        // after the pause was requested.
                        updateInteractionButton();
                        adIntercept = true;
                    } else if (downloadState == 3) {
                        downloadTask.perform(new DownloadTask.ResumeAction());
                        float progress = downloadTask.getProgress() / 100.0f;
                        if (landscapeUiStyle == 0) {
                            avatarView.updateProgress(VISIBLE, progress, false, 1);
                        } else {
                            avatarView.updateProgress(VISIBLE, progress, false, 0);
                        }
                        adIntercept = true;
                    }
                }
            }
        }

        if (!adIntercept) {
            reportAndOpenAd(activity, 0);
        }
    }

    /**
     * Progress updates come in here as a fraction plus visibility; the UI style is mapped to the
     * last argument as at the other call sites, and nothing happens if the avatar view was not
     * found.
     */
    public final void updateAvatarProgress(float progress, int visibility, boolean paused) {
        if (avatarView != null) {
            if (landscapeUiStyle == 0) {
                avatarView.updateProgress(visibility, progress, paused, 1);
            } else {
                avatarView.updateProgress(visibility, progress, paused, 0);
            }
        }
    }

    /**
     * Needs adInfo, its button info and downloadTask, else it returns early. Non-download ads show
     * btnName or the default open text. For download-type ads the branches are checked in order:
     * installed app shows open; state 1 or 5 shows install when state 1 has a ready APK, else
     * download or continue download; state 2 hides the button and shows progress; state 3 shows
     * continue download with paused progress; any other state shows install.
     */
    public final void updateInteractionButton() {
        if (adInfo == null || adInfo.btnInteractionInfo == null || downloadTask == null) {
            return;
        }
        boolean gyroEnable = false;
        // Shake is offered only after bindAd has set active, and then only if the button
        // interaction info is interactive.
        if (active) {
            gyroEnable = InteractionChecker.isInteractive(adInfo.btnInteractionInfo);
        }
        boolean showShakeImage = gyroEnable;

        Drawable shakeDrawable = newShakeDrawable;

        if (adInfo.btnInteractionInfo.interactionType != 1) {
            String interactionTypeLabel = null;
            if (adInfo.btnName != null && adInfo.btnName.length() > 0) {
                interactionText.setText(adInfo.btnName);
                interactionTypeLabel = adInfo.btnName;
            } else {
                interactionText.setText(R.string.tapad_banner_new_open);
                interactionTypeLabel = getContext().getString(R.string.tapad_banner_new_open);
            }
            interactionLabel = interactionTypeLabel;
        } else {
            int downloadState = downloadTask.getStatus();
            String interactionTypeLabel = null;
            int currentProgress = downloadTask.getProgress();

            // The install check comes first, so an installed app shows open whatever the task
            // state is, and the avatar progress is hidden with -1.
            if (AppInstallChecker.isInstalled(getContext(), adInfo.appInfo.packageName)) {
                // APP已经安装的情况
                interactionTypeLabel =
                        getContext().getString(R.string.tapad_banner_new_open);
                interactionLabel = interactionTypeLabel;
                interactionText.setText(interactionTypeLabel);
                interactionFrame.setVisibility(View.VISIBLE);
                interactionText.setVisibility(View.VISIBLE);
                showShakeImage = gyroEnable;
                shakeDrawable = newShakeDrawable;
                if (avatarView != null) {
                    if (landscapeUiStyle == 0) {
                        avatarView.updateProgress(GONE, -1.0f, false, 1);
                    } else {
                        avatarView.updateProgress(GONE, -1.0f, false, 0);
                    }
                }
            } else if (downloadState == 1
                    || downloadState == 5) {
                if (downloadState == 1
                        && AppInstallChecker.isApkReady(getContext(), adInfo)) {
                    interactionTypeLabel =
                            getContext().getString(R.string.tapad_banner_new_install);
                    interactionText.setText(interactionTypeLabel);
                } else {
                    if (adInfo.appInfo.fileSize <= 0) {
                        interactionTypeLabel =
                                getContext().getString(
                                        downloadState == 1 ? R.string.tapad_banner_download
                                                : R.string.tapad_banner_continue_download);
                        interactionText
                                .setText(downloadState == 1 ? R.string.tapad_banner_download
                                        : R.string.tapad_banner_continue_download);
                    } else if (FileSizeUtils.isValid(adInfo.appInfo.fileSizeText)) {
                        // The size is appended only when fileSize is positive and fileSizeText is
                        // valid. For state 5 the continue-with-size format is filled with that
                        // text, while interactionLabel keeps the plain continue label without the
                        // size.
                        interactionTypeLabel =
                                getContext().getString(
                                        downloadState == 1 ? R.string.tapad_banner_download
                                                : R.string.tapad_banner_continue_download);
                        interactionText.setText(String.format(getContext()
                                        .getString(
                                                downloadState == 1 ? R.string.tapad_banner_download_with_size
                                                        : R.string.tapad_banner_continue_download_with_size),
                                adInfo.appInfo.fileSizeText));
                    } else {
                        interactionTypeLabel =
                                getContext().getString(
                                        downloadState == 1 ? R.string.tapad_banner_download
                                                : R.string.tapad_banner_continue_download);
                        interactionText
                                .setText(downloadState == 1 ? R.string.tapad_banner_download
                                        : R.string.tapad_banner_continue_download);
                    }
                }
                interactionLabel = interactionTypeLabel;
                interactionFrame.setVisibility(View.VISIBLE);
                interactionText.setVisibility(View.VISIBLE);
                showShakeImage = gyroEnable;
                shakeDrawable = newShakeDrawable;
            } else if (downloadState == 2) {
                // In state 2 the button and its shake icon are hidden; the avatar tap handler then
                // pauses the task.
                interactionFrame.setVisibility(View.GONE);
                interactionText.setVisibility(View.GONE);
                showShakeImage = false;
                shakeDrawable = newShakeDrawable;
                if (avatarView != null) {
                    if (landscapeUiStyle == 0) {
                        avatarView.updateProgress(VISIBLE, currentProgress / 100.0f, false, 1);
                    } else {
                        avatarView.updateProgress(VISIBLE, currentProgress / 100.0f, false, 0);
                    }
                }
            } else if (downloadState == 3) {
                // showShakeImage keeps its initial gyroEnable value in this branch and the next,
                // so the shake icon can still appear.
                interactionFrame.setVisibility(View.VISIBLE);
                interactionText.setVisibility(View.VISIBLE);
                interactionText.setText(R.string.tapad_banner_continue_download);
                interactionTypeLabel =
                        getContext().getString(R.string.tapad_banner_continue_download);
                interactionLabel = interactionTypeLabel;
                shakeDrawable = newShakeDrawable;
                if (avatarView != null) {
                    if (landscapeUiStyle == 0) {
                        avatarView.updateProgress(VISIBLE, currentProgress / 100.0f, true, 1);
                    } else {
                        avatarView.updateProgress(VISIBLE, currentProgress / 100.0f, true, 0);
                    }
                }
            } else {
                interactionFrame.setVisibility(View.VISIBLE);
                interactionText.setVisibility(View.VISIBLE);
                interactionText.setText(R.string.tapad_banner_new_install);
                interactionTypeLabel =
                        getContext().getString(R.string.tapad_banner_new_install);
                interactionLabel = interactionTypeLabel;
                shakeDrawable = newShakeDrawable;
            }
        }

        boolean hintAvailable = false;

        if (showShakeImage) {
            // The placeholder character at index 0 is replaced by the icon span, so the result is
            // the icon followed by the label set above; the span is built from the TextView's
            // current text, which is why the label branches must run first.
            DrawableSpan imageSpan = new DrawableSpan(shakeDrawable, DensityUtils.dp2px(4.0f));
            String interactionTypeLabel = "$" + interactionText.getText().toString();
            SpannableString spannableString = new SpannableString(interactionTypeLabel);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String hintLabel = "";
            // The hint needs an interactive ad and a non-empty label; it is the fixed shake prefix
            // followed by that label. Otherwise the hint is hidden and, in the horizontal style,
            // so is the bottom placeholder.
            if (InteractionChecker.isInteractive(adInfo.btnInteractionInfo) && interactionLabel != null && interactionLabel.length() > 0) {
                hintLabel = "摇一摇，" + interactionLabel;
            } else {
                hintLabel = "";
            }

            if (interactionHintText != null) {
                if (hintLabel != null && hintLabel.length() > 0) {
                    interactionHintText.setVisibility(VISIBLE);
                    interactionHintText.setText(hintLabel);
                    hintAvailable = true;
                } else {
                    interactionHintText.setVisibility(GONE);
                    if (landscapeUiStyle == 0) {
                        if (bottomPlaceholder != null) {
                            bottomPlaceholder.setVisibility(GONE);
                        }
                    }
                }
            }

            interactionText.setText(spannableString);
            applyIconToText(interactionText, shakeDrawable, adInfo);
        } else {
            // When no shake icon is shown, the interaction controller is stopped and released.
            if (interactionController != null) {
                interactionController.stop();
                interactionController.release();
            }
        }

        // Fallback when no hint was set above: download-type ads clear and hide the hint, other
        // ads show a fixed notice text without changing the hint's visibility.
        if (!hintAvailable) {
            if (adInfo != null && adInfo.btnInteractionInfo.interactionType == 1) {
                interactionHintText.setText("");
                interactionHintText.setVisibility(GONE);
                if (landscapeUiStyle == 0) {
                    if (bottomPlaceholder != null) {
                        bottomPlaceholder.setVisibility(GONE);
                    }
                }
            } else {
                interactionHintText.setText("跳转后，广告继续计时");
            }
        }
    }

    /**
     * Precondition: adInfo and its materialInfo, logoInfo and appInfo are dereferenced directly
     * and must be non-null. Repeated calls overwrite the stored ad, activity, task and callback
     * but keep the first progress listener.
     */
    public final void bindAd(final Activity activity, final AdInfo adInfo, final DownloadTask downloadTask,
                       RewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
        this.active = true;

        this.adInfo = adInfo;
        this.activity = activity;
        // A listener the host set before binding is kept.
        final TapBannerAd.BannerInteractionListener interactionListener = this.interactionListener;

        // Starts shake interaction with a listener that holds this view and the activity.
        initInteraction(activity, adInfo, new LandscapeBannerShakeListener(this, activity));

        // 应用内下载时显示 footerLayout，否则隐藏
        if (adInfo.btnInteractionInfo != null && 1 == adInfo.btnInteractionInfo.interactionType) {
            if (footerLayout != null) {
                footerLayout.setVisibility(VISIBLE);
            }
        } else {
            if (footerLayout != null) {
                footerLayout.setVisibility(GONE);
            }
        }

        // This must run before updateInteractionButton below, which reads newShakeDrawable for the
        // icon span. The 20dp bounds are set here because the span draws the drawable with the
        // bounds it already has.
        newShakeDrawable = getResources().getDrawable(R.drawable.tapad_anim_new_shake);
        newShakeDrawable.setBounds(0, 0, DensityUtils.dp2px(20.0f), DensityUtils.dp2px(20.0f));
        newShakeDrawable.setTint(Color.WHITE);

        this.downloadTask = downloadTask;
        this.interactionListener = interactionListener;

        TextView titleView = findViewById(R.id.landscapeTitleTextView);
        titleView.setText(adInfo.materialInfo.title);
        TextView descriptionView = findViewById(R.id.landscapeDescriptionTextView);
        descriptionView.setText(adInfo.materialInfo.description);

        // Binds the avatar with a listener wrapping this view; the avatar's tap handler is
        // attached further down in this method.
        avatarView.bind(activity, adInfo, new LandscapeBannerAvatarListener(this), true);

        // The whole ad area gets a tap handler only when the button interaction info allows it;
        // otherwise taps there do nothing.
        if (InteractionChecker.isActionAreaClickable(adInfo.btnInteractionInfo)) {
            adsMasterLayout.setOnClickListener(v -> onAdAreaClick(adInfo, downloadTask, activity, v));
        }

        // Runs after newShakeDrawable and downloadTask are stored; without a task or button info
        // it returns early and the layout's default button text stays.
        updateInteractionButton();

        interactionText.setOnClickListener(v -> onInteractionClick(activity, v));

        // Runs after updateInteractionButton and overwrites its hint: interactive ads get a fixed
        // shake prefix without the label, download-type ads get the hint hidden, and other ads the
        // fixed notice.
        if (InteractionChecker.isInteractive(adInfo.btnInteractionInfo)) {
            interactionHintText.setText("摇一摇立即");
        } else {
            if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1) {
                interactionHintText.setText("");
                interactionHintText.setVisibility(GONE);
                if (landscapeUiStyle == 0) {
                    if (bottomPlaceholder != null) {
                        bottomPlaceholder.setVisibility(GONE);
                    }
                }
            } else {
                interactionHintText.setText("跳转后，广告继续计时");
            }
        }

        // Highlight tags take precedence and hide the score row. The width passed is 320dp minus
        // twice 32dp, that is 256dp, in pixels.
        if (adInfo.highlightTags != null && adInfo.highlightTags.size() > 0) {
            scoreLayout.setVisibility(GONE);
            tagView.setVisibility(VISIBLE);
            tagView.setTags(adInfo.highlightTags, 10, 19,
                    DensityUtils.dp2px(320.0f) - DensityUtils.dp2px(32.0f) * 2, Color.WHITE);
        } else {
            // A score of zero or less hides the score row and leaves tagView's visibility as it
            // was.
            scoreLayout.setVisibility(adInfo.appInfo.score > 0 ? VISIBLE : GONE);
            if (adInfo.appInfo.score > 0) {
                tagView.setVisibility(View.GONE);
                try {
                    // The pattern always prints one decimal: 8 gives "8.0", 7.3 gives "7.3" and
                    // 0.5 gives ".5"; if formatting throws, the layout's text stays.
                    DecimalFormat df = new DecimalFormat("#.0");
                    String score = df.format(adInfo.appInfo.score);
                    scoreText.setText(score);
                } catch (Exception ignored) {

                }
                List<ImageView> starViewList = Arrays.asList(
                        starImage1,
                        starImage2,
                        starImage3,
                        starImage4,
                        starImage5
                );
                // Filled stars are the score halved and rounded up: 7.3 gives 3.65 and so 4 stars,
                // 9.0 gives 5; higher scores still fill five because the loop stops at five views.
                int filledStars = (int) Math.ceil(adInfo.appInfo.score / 2.0f);
                for (int i = 0; i < 5; i++) {
                    ImageView starView = starViewList.get(i);
                    if (i < filledStars) {
                        starView.setImageResource(R.drawable.tapad_star_filled);
                    } else {
                        starView.setImageResource(R.drawable.tapad_star_nofilled);
                    }
                }
            }
        }

        // The logo image view is visible only when showImage is 1; its picture is loaded only when
        // an image URL is present.
        logoImage.setVisibility(adInfo.logoInfo.showImage == 1 ? VISIBLE : GONE);

        String logoLabel = getResources().getString(R.string.tapad_str_ads);
        // A custom logo title is used only when it has 1 to 4 characters; empty or longer titles
        // fall back to the default ads string.
        if (adInfo.logoInfo.title != null && adInfo.logoInfo.title.length() > 0 && adInfo.logoInfo.title.length() < 5) {
            logoLabel = adInfo.logoInfo.title;
        }

        if (adInfo.logoInfo.image != null && !TextUtils.isEmpty(adInfo.logoInfo.image.imageUrl)) {
            Glide
                    .with(logoImage)
                    .load(adInfo.logoInfo.image.imageUrl)
                    .into(logoImage);
        }
        logoText.setText(logoLabel);

        avatarView.setOnClickListener(v -> onAvatarClick(activity, v));

        // Registers the progress listener once: the null check stops repeat creation and the
        // contains check avoids a duplicate entry in the task's listener list.
        if (downloadTask != null && progressListener == null) {
            progressListener = new RewardBannerProgressListener(this);
            if (!downloadTask.listeners.contains(progressListener)) {
                downloadTask.listeners.add(progressListener);
            }
        }

        // Each app-info link is visible only when its URL is non-empty; the click handler is
        // attached either way.
        if (describeText != null) {
            describeText.setVisibility(TextUtils.isEmpty(adInfo.appInfo.descriptionUrl) ? GONE : VISIBLE);
            describeText.setOnClickListener(v -> openDescribePage(activity, adInfo, v));
        }

        if (privacyText != null) {
            privacyText.setVisibility(TextUtils.isEmpty(adInfo.appInfo.privacyUrl) ? GONE : VISIBLE);
            privacyText.setOnClickListener(v -> openPrivacyPage(activity, adInfo, v));
        }

        if (permissionText != null) {
            permissionText.setVisibility(TextUtils.isEmpty(adInfo.appInfo.permissionUrl) ? GONE : VISIBLE);
            permissionText.setOnClickListener(v -> openPermissionPage(activity, adInfo, v));
        }
        // With no supplier the text is set to empty instead of the layout default; the version
        // line below likewise formats the version name into the title string or clears it.
        if (supplierText != null) {
            String supplierStr = adInfo.appInfo.supplier;
            if (supplierStr != null && supplierStr.length() > 0) {
                supplierText.setText(adInfo.appInfo.supplier);
            } else {
                supplierText.setText("");
            }
        }
        if (privacyVersionText != null) {
            String versionStr = adInfo.appInfo.versionName;
            if (versionStr != null && versionStr.length() > 0) {
                String versionString = String.format(getResources().getString(R.string.tapad_ad_version_title), adInfo.appInfo.versionName);
                privacyVersionText.setText(versionString);
            } else {
                privacyVersionText.setText("");
            }
        }
    }

}
