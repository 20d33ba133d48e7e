/*
 * A banner view that inflates its layout at construction and, once bindAd is called, fills it from
 * an AdInfo: title, description, highlight tags or a score with five stars, description, privacy
 * and permission links, version, supplier, ad logo and an avatar video. For download ads (button
 * interaction type 1), the DownloadTask status drives the button text, the avatar progress ring
 * and the shake hint, all through updateInteractionState. The task is either passed in or created
 * by the banner, and only a task the banner created is cancelled on release or detach. bindAd must
 * run before taps do anything, because activity and adInfo stay null until then.
 * updateInteractionState needs downloadTask to be assigned first.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.AdEvent;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.AdActionLauncher;
import com.tapsdk.tapad.AdClickHandler;
import com.tapsdk.tapad.AvatarEventListener;
import com.tapsdk.tapad.BannerDownloadListener;
import com.tapsdk.tapad.BannerEventListener;
import com.tapsdk.tapad.CancelAction;
import com.tapsdk.tapad.DensityUtils;
import com.tapsdk.tapad.DownloadTask;
import com.tapsdk.tapad.FileSizeUtils;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.TagDetail;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Every tap path ends in openAd, except a tap during an active download, which is ignored, or a
 * tap on the avatar, which pauses or resumes the download.
 */
public class NewRewardCompleteBannerView extends BaseBannerView {

    /**
     * 互动
     */
    public TextView interactionTextView;
    /**
     * 互动下方小字
     */
    public TextView interactionHintTextView;
    /**
     * 分数
     */
    public LinearLayout scoreLinearLayout;
    /**
     * Shows the app score formatted with one decimal place; for example, 8.64 is shown as "8.6".
     */
    public TextView realScoreTextView;
    /**
     * 隐私条款
     */
    public TextView privacyTextView;
    /**
     * 使用描述
     */
    public TextView describeTextView;
    /**
     * 权限
     */
    public TextView permissionTextView;
    /**
     * 版本
     */
    public TextView privacyVersionTextView;
    /**
     * 供应商
     */
    public TextView supplierTextView;
    /**
     * 广告标识
     */
    public TextView adLogoTextView;
    /**
     * 广告标识
     */
    public ImageView adLogoImageView;
    /**
     * 底部的容器
     */
    public RelativeLayout bottomRelativeLayout;
    /**
     * 标签区域
     */
    public NewRewardTagView tagView;
    /**
     * 头像视频
     */
    public AvatarSurfaceView avatarSurfaceView;
    /**
     * 五个星星
     */
    public ImageView scoreStar1ImageView;
    public ImageView scoreStar2ImageView;
    public ImageView scoreStar3ImageView;
    public ImageView scoreStar4ImageView;
    public ImageView scoreStar5ImageView;
    /**
     * Holds the button. It is made INVISIBLE while downloading, so the avatar's progress ring
     * stands in for it, and VISIBLE in the other download states.
     */
    public FrameLayout interactionFrameLayout;
    /**
     * Shown only for download ads (interaction type 1); bindAd hides it otherwise.
     */
    public RelativeLayout footerLayout;
    /**
     * 广告
     */
    public AdInfo adInfo;
    /**
     * Stays null until bindAd runs; performInteraction returns early while it is null.
     */
    public Activity activity;

    /**
     * Built lazily on the first bindAd as a 20dp square tinted white, then reused on later binds
     * and in onVisibilityChanged.
     */
    public Drawable newShakeDrawable;

    /**
     * Either the task passed to bindAd or one the banner created there; ownsTask records which.
     */
    public DownloadTask downloadTask;

    /**
     * True only when bindAd created the task itself. Both release and onDetachedFromWindow cancel
     * the task only when this is set, so a shared task is left to its owner.
     */
    public boolean ownsTask = false;
    public volatile boolean destroyed = false;
    /**
     * Holds the last showShake result from updateInteractionState, so onVisibilityChanged can
     * restore the shake icon when the view becomes visible again.
     */
    public boolean shakeActive = false;
    /** Set once bindAd has run; the shake hint shows only after that. */
    public boolean bound = false;

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }

    /**
     * Views are looked up here, so every view field is set before bindAd is ever called.
     */
    public NewRewardCompleteBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    // 更新头像视频上的下载进度
    public final void setAvatarProgress(float progress, int visibility, boolean paused) {
        // avatarSurfaceView is set to null by release(), so this becomes a no-op afterwards.
        if (avatarSurfaceView != null) {
            avatarSurfaceView.updateProgress(visibility, progress, paused, 0);
        }
    }

    /**
     * 打开广告
     *
     * @param clickArea 点击区域
     */
    @Override
    public final void performInteraction(int clickArea) {
        // A null activity means bindAd has not run, so there is no ad to open.
        if (activity == null) {
            return;
        }

        // A tap is ignored only for a download ad whose task reports status 2 (downloading). Every
        // other case, including a null task, opens the ad with the given click area.
        if (!(adInfo != null && adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1
                && downloadTask != null && downloadTask.getStatus() == 2)) {
            openAd(activity, clickArea);
        }
    }

    /**
     * Delegates the click to AdClickHandler with the bound ad and task, then, if a callback is
     * set, reports an AdEvent carrying the click area and the position "complete_banner".
     */
    public final void openAd(Activity activity, int clickArea) {
        AdClickHandler.handleClick(activity, adInfo, downloadTask, clickArea, true,
                false, null);
        if (rewardCallback != null) {
            AdEvent.Builder builder = new AdEvent.Builder(clickArea);
            builder.position = "complete_banner";
            rewardCallback.onAdEvent(new AdEvent(builder));
        }
    }

    /**
     * 设置广告
     *
     * @param activity        上下文Activity
     * @param adInfo          广告
     * @param task 下载控制器
     * @param rewardCallback         广告事件回调监听
     */
    public final void bindAd(Activity activity, AdInfo adInfo,
                             DownloadTask task, RewardCallback rewardCallback) {
        // The footer appears only for download ads; a null btnInteractionInfo counts as not a
        // download ad.
        if (adInfo.btnInteractionInfo != null && 1 == adInfo.btnInteractionInfo.interactionType) {
            footerLayout.setVisibility(VISIBLE);
        } else {
            footerLayout.setVisibility(GONE);
        }
        // bound is set before updateInteractionState runs further down, so the shake hint can be
        // enabled on this first pass.
        this.setRewardCallback(rewardCallback);
        this.bound = true;
        this.adInfo = adInfo;
        this.activity = activity;

        // Hands a BannerEventListener for this ad and the passed-in task (which may be null) to
        // the inherited interaction setup.
        initInteraction(activity, adInfo, new BannerEventListener(this, adInfo, task, activity));

        if (newShakeDrawable == null) {
            newShakeDrawable = getResources().getDrawable(
                    R.drawable.tapad_anim_new_shake);
            newShakeDrawable.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
            newShakeDrawable.setTint(Color.WHITE);
        }

        // With no task passed in, the banner creates its own task and owns it.
        if (task == null) {
            // The listener is given this view so the task it creates can report its progress back
            // to the banner.
            this.downloadTask = new DownloadTask(activity, new BannerDownloadListener(this, adInfo),
                    adInfo, AdType.RewardedAd);
            ownsTask = true;
        } else {
            this.downloadTask = task;
            ownsTask = false;
        }
        // Reads materialInfo without a null check, so the bound AdInfo must carry one.
        TextView titleTextView = findViewById(R.id.bottomSquareBannerTitleTextView);
        titleTextView.setText(adInfo.materialInfo.title);
        TextView descriptionTextView = findViewById(R.id.bottomSquareBannerDescriptionTextView);
        descriptionTextView.setText(adInfo.materialInfo.description);

        // Must run after downloadTask is assigned. For interaction type 1 it calls
        // getStatus() on it without a null check.
        updateInteractionState();
        // The lambda reads the field at tap time, so the banner's own task is checked as well.
        interactionTextView.setOnClickListener(v -> onInteractionClicked(adInfo, downloadTask, activity, v));

        //动作热区
        if (InteractionChecker.isActionAreaClickable(adInfo.btnInteractionInfo)) {
            // The action area reports click area 1, while the interaction button reports 0. It
            // gets a listener only when InteractionChecker allows it.
            bottomRelativeLayout.setOnClickListener(v -> onActionAreaClicked(adInfo, downloadTask, activity, v));
        }

        // Highlight tags take precedence: when at least one is present, the score row is hidden
        // and the stars are left untouched.
        List<TagDetail> tagDetails = adInfo.highlightTags;
        if (tagDetails != null && tagDetails.size() > 0) {
            //展示标签数据
            scoreLinearLayout.setVisibility(GONE);
            tagView.setVisibility(VISIBLE);
            tagView.setTags(adInfo.highlightTags, 10, 3, 0, Color.WHITE);

        } else {
            tagView.setVisibility(GONE);

            // A score of zero or below hides the score row, although the text and stars below are
            // still set.
            boolean showScore = adInfo.appInfo.score > 0;
            //分数的显示
            scoreLinearLayout.setVisibility(showScore ? VISIBLE : GONE);
            try {
                // A format failure is swallowed and leaves the score text as it was, so a bad
                // score never aborts the rest of bindAd.
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                String score = decimalFormat.format(adInfo.appInfo.score);
                realScoreTextView.setText(score);
            } catch (Exception e) {
                //数据异常
            }
            //分数的星星处理
            List<ImageView> scoreStarList = Arrays.asList(
                    scoreStar1ImageView, scoreStar2ImageView,
                    scoreStar3ImageView, scoreStar4ImageView,
                    scoreStar5ImageView);

            // The number of filled stars is half the score, rounded up; for example, a score of 8
            // fills 4 stars and leaves the fifth unfilled.
            int scoreSelectedCount = (int) Math.ceil(adInfo.appInfo.score / 2);

            // The bound of 5 matches the five-element list above.
            for (int i = 0; i < 5; i++) {
                ImageView scoreStarImageView = scoreStarList.get(i);
                scoreStarImageView.setImageResource(i < scoreSelectedCount
                        ? R.drawable.tapad_star_filled :
                        R.drawable.tapad_star_nofilled);
            }
        }

        //使用描述
        boolean showDescribe = !TextUtils.isEmpty(adInfo.appInfo.descriptionUrl);
        describeTextView.setVisibility(showDescribe ? VISIBLE : GONE);
        describeTextView.setOnClickListener(v -> AdActionLauncher.openUrl(activity, adInfo.appInfo.descriptionUrl, adInfo));

        //隐私条款
        boolean showPrivacy = !TextUtils.isEmpty(adInfo.appInfo.privacyUrl);
        privacyTextView.setVisibility(showPrivacy ? VISIBLE : GONE);
        privacyTextView.setOnClickListener(v -> AdActionLauncher.openUrl(activity, adInfo.appInfo.privacyUrl, adInfo));

        //权限
        boolean showPermission = !TextUtils.isEmpty(adInfo.appInfo.permissionUrl);
        permissionTextView.setVisibility(showPermission ? VISIBLE : GONE);
        permissionTextView.setOnClickListener(v -> AdActionLauncher.openUrl(activity, adInfo.appInfo.permissionUrl, adInfo));

        // 'Version: vA.B.C' and supplier name
        if (adInfo.appInfo.versionName != null && adInfo.appInfo.versionName.length() > 0) {
            String versionTitle = getResources().getString(R.string.tapad_ad_version_title);
            String versionString = String.format(versionTitle, adInfo.appInfo.versionName);
            privacyVersionTextView.setText(versionString);
        } else {
            privacyVersionTextView.setText("");
        }

        if (adInfo.appInfo.supplier != null && adInfo.appInfo.supplier.length() > 0) {
            supplierTextView.setText(adInfo.appInfo.supplier);
        } else {
            supplierTextView.setText("");
        }

        //广告标识
        adLogoImageView.setVisibility(adInfo.logoInfo.showImage == 1 ?
                VISIBLE : GONE);

        // The default ad label is replaced only by a custom title of 1 to 4 characters; a longer
        // title is ignored.
        String adLogTitle = getResources().getString(R.string.tapad_str_ads);
        if (adInfo.logoInfo.title != null && adInfo.logoInfo.title.length() > 0 && adInfo.logoInfo.title.length() < 5) {
            adLogTitle = adInfo.logoInfo.title;
        }

        // Glide loads the logo only when a URL is present; otherwise the image view keeps whatever
        // the layout or an earlier bind gave it.
        if (adInfo.logoInfo.image != null && !TextUtils.isEmpty(adInfo.logoInfo.image.imageUrl)) {
            Glide.with(adLogoImageView.getContext()).
                    load(adInfo.logoInfo.image.imageUrl).into(adLogoImageView);
        }
        adLogoTextView.setText(adLogTitle);

        // The avatar is bound with a listener that points back to this banner, and its click
        // handler pauses, resumes or opens according to the download state.
        avatarSurfaceView.bind(activity, adInfo, new AvatarEventListener(this), true);
        avatarSurfaceView.setOnClickListener(v -> onAvatarClicked(activity, v));
    }

    /**
     * While downloading (2), a tap pauses the download and leaves the avatar progress clickable.
     * While paused (3), a tap sends a ResumeAction. Any other state, or a non-download ad, opens the
     * ad with click area 0.
     */
    private void onAvatarClicked(Activity activity, View v) {
        boolean handled = false;
        if (adInfo != null
                && adInfo.btnInteractionInfo != null
                && adInfo.btnInteractionInfo.interactionType == 1
                && downloadTask != null) {
            switch (downloadTask.getStatus()) {
                case 2:
                    downloadTask.perform(new DownloadTask.PauseAction());
                    avatarSurfaceView.updateProgress(VISIBLE, downloadTask.getProgress() / 100f, true, 0);
                    // After a pause, the button text and hint are rebuilt from the task's new
                    // status. The resume branch only redraws the avatar progress.
                    updateInteractionState();
                    handled = true;
                    break;
                case 3:
                    downloadTask.perform(new DownloadTask.ResumeAction());
                    avatarSurfaceView.updateProgress(VISIBLE, downloadTask.getProgress() / 100f, false, 0);
                    handled = true;
                    break;
            }
        }

        if (!handled) {
            openAd(activity, 0);
        }
    }

    /**
     * adInfo and activity are the ones captured at bind time, while task is the field value read
     * when the lambda runs. The guard matches the one in performInteraction, with click area 0.
     */
    private void onInteractionClicked(AdInfo adInfo,
                                      DownloadTask task, Activity activity, View v) {
        InteractionInfo interactionInfo = adInfo.btnInteractionInfo;
        if (!(interactionInfo != null && interactionInfo.interactionType == 1
                && task != null
                && task.getStatus() == 2)) {
            openAd(activity, 0);
        }
    }

    /**
     * This uses the same guard as onInteractionClicked but reports click area 1, for the larger
     * action area.
     */
    private void onActionAreaClicked(AdInfo adInfo,
                                     DownloadTask task, Activity activity, View v) {
        InteractionInfo interactionInfo = adInfo.btnInteractionInfo;
        if (!(interactionInfo != null && interactionInfo.interactionType == 1
                && task != null
                && task.getStatus() == 2)) {
            openAd(activity, 1);
        }
    }

    /**
     * 初始化布局
     */
    public final void initViews(AttributeSet attrs) {
        // Inflating with this as the root attaches the layout directly under the banner, so the
        // lookups below search its children.
        View rootView = View.inflate(getContext(), R.layout.tapad_view_new_reward_banner_complete, this);

        interactionTextView = rootView.findViewById(R.id.newBottomSquareBannerInteractionTextView);
        interactionHintTextView = rootView.findViewById(R.id.newBottomSquareBannerInteractionHintTextView);

        scoreLinearLayout = rootView.findViewById(R.id.bottomSquareBannerScoreLinearLayout);
        realScoreTextView = rootView.findViewById(R.id.bottomSquareBannerRealScoreTextView);

        privacyTextView = rootView.findViewById(R.id.privacyTextView);
        describeTextView = rootView.findViewById(R.id.describeTextView);
        permissionTextView = rootView.findViewById(R.id.permissionTextView);
        privacyVersionTextView = rootView.findViewById(R.id.privacyVersionTextView);
        supplierTextView = rootView.findViewById(R.id.supplierTextView);
        adLogoTextView = rootView.findViewById(R.id.bottomSquareBannerAdLogoTextView);
        adLogoImageView = rootView.findViewById(R.id.bottomSquareBannerAdLogoImageView);

        bottomRelativeLayout = rootView.findViewById(R.id.bottomSquareBannerRelativeLayout);
        tagView = rootView.findViewById(R.id.bottomSquareBannerTagView);
        avatarSurfaceView = rootView.findViewById(R.id.portraitCompleteBannerDynamicAvatarSurfaceView);

        scoreStar1ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar1ImageView);
        scoreStar2ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar2ImageView);
        scoreStar3ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar3ImageView);
        scoreStar4ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar4ImageView);
        scoreStar5ImageView = rootView.findViewById(R.id.bottomSquareBannerScoreStar5ImageView);

        interactionFrameLayout = rootView.findViewById(R.id.newBottomSquareBannerInteractionFrameLayout);
        footerLayout = rootView.findViewById(R.id.bannerFooterRelativeLayout);

    }

    /**
     * The avatar is destroyed and set to null so later progress updates skip it. A task that was
     * passed in is never cancelled here.
     */
    public final void release() {
        if (avatarSurfaceView != null) {
            avatarSurfaceView.destroy();
            avatarSurfaceView = null;
        }
        if (ownsTask) {
            if (downloadTask != null) {
                downloadTask.perform(new CancelAction());
            }
        }
    }

    // 下载状态: 1 可下载, 2 下载中, 3 暂停, 4 待安装
    public final void updateInteractionState() {
        AdInfo adInfo = this.adInfo;
        if (adInfo == null) {
            return;
        }
        boolean interactionVisible = InteractionChecker.isInteractive(adInfo.btnInteractionInfo);
        String text = "";
        // The shake starts out enabled only after bindAd and only when the ad is interactive; an
        // active download turns it off below.
        boolean showShake = bound && interactionVisible;

        // Without button interaction info the ad is not a download ad. For a download ad,
        // downloadTask must be non-null; it is not checked.
        if (this.adInfo.btnInteractionInfo != null && this.adInfo.btnInteractionInfo.interactionType == 1) {
            int state = this.downloadTask.getStatus();
            // While downloading, the avatar shows task progress scaled from percent to a fraction,
            // for example 45 to 0.45. The button text is not rewritten on this path, and text
            // stays empty.
            if (state == 2) {
                interactionFrameLayout.setVisibility(INVISIBLE);
                if (avatarSurfaceView != null && this.downloadTask != null) {
                    avatarSurfaceView.updateProgress(VISIBLE, downloadTask.getProgress() / 100f, false, 0);
                }
                showShake = false;
            } else {
                // An installed app takes priority over statuses 1, 3 and 4: the button reads
                // "open" and the progress ring is hidden.
                if (AppInstallChecker.isInstalled(this.getContext(), this.adInfo.appInfo.packageName)) {
                    text = this.getContext().getString(R.string.tapad_banner_new_open);
                    interactionFrameLayout.setVisibility(VISIBLE);
                    if (avatarSurfaceView != null) {
                        avatarSurfaceView.updateProgress(GONE, -1, false, 0);
                    }
                } else {
                    if (state == 4) {
                        text = this.getContext().getString(R.string.tapad_banner_install);
                        interactionFrameLayout.setVisibility(VISIBLE);
                        if (avatarSurfaceView != null) {
                            avatarSurfaceView.updateProgress(GONE, 1, false, 0);
                        }
                    } else if (state == 1) {
                        float progress = 0;
                        // An APK already on disk turns "download" into "install", and the ring's
                        // progress is set to 1 even though the ring itself stays hidden.
                        if (AppInstallChecker.isApkReady(this.getContext(), this.adInfo)) {
                            text = this.getContext().getString(R.string.tapad_banner_install);
                            progress = 1;

                        } else {
                            // The file size is added to the label only when FileSizeUtils accepts
                            // the size text; otherwise the plain label is used.
                            if (!FileSizeUtils.isValid(this.adInfo.appInfo.fileSizeText)) {
                                text = this.getContext().getString(R.string.tapad_banner_download);
                            } else {
                                text = String.format(this.getContext().getString(R.string.tapad_banner_download_with_size, this.adInfo.appInfo.fileSizeText));
                            }
                        }

                        interactionFrameLayout.setVisibility(VISIBLE);
                        if (avatarSurfaceView != null) {
                            avatarSurfaceView.updateProgress(GONE, progress, false, 0);
                        }

                    } else if (state == 3) {
                        // While paused, the ring stays visible in its paused style at the current
                        // progress, so the avatar tap can resume the download.
                        interactionFrameLayout.setVisibility(VISIBLE);
                        if (!FileSizeUtils.isValid(this.adInfo.appInfo.fileSizeText)) {
                            text = this.getContext().getString(R.string.tapad_banner_continue_download);
                        } else {
                            text = String.format(this.getContext().getString(R.string.tapad_banner_continue_download_with_size, this.adInfo.appInfo.fileSizeText));
                        }
                        if (avatarSurfaceView != null && this.downloadTask != null) {
                            avatarSurfaceView.updateProgress(VISIBLE, downloadTask.getProgress() / 100f, true, 0);
                        }
                    } else {
                        // Any status other than 1 to 4 also shows the continue-download text, with
                        // the ring hidden.
                        interactionFrameLayout.setVisibility(VISIBLE);
                        if (!FileSizeUtils.isValid(this.adInfo.appInfo.fileSizeText)) {
                            text = this.getContext().getString(R.string.tapad_banner_continue_download);
                        } else {
                            text = String.format(this.getContext().getString(R.string.tapad_banner_continue_download_with_size, this.adInfo.appInfo.fileSizeText));
                        }

                        if (avatarSurfaceView != null) {
                            avatarSurfaceView.updateProgress(GONE, -1, false, 0);
                        }
                    }
                }
                interactionTextView.setText(text);
                interactionTextView.setVisibility(VISIBLE);
            }
        } else {
            // Ads that are not downloads use their own button name when it is non-empty, and
            // otherwise the default "open" label.
            if (this.adInfo.btnName != null && this.adInfo.btnName.length() > 0) {
                interactionTextView.setText(this.adInfo.btnName);
                text = this.adInfo.btnName;
            } else {
                interactionTextView.setText(R.string.tapad_banner_new_open);
                text = this.getContext().getString(R.string.tapad_banner_new_open);
            }
        }

        // This is stored even when false, so a later visibility change does not restore the icon.
        this.shakeActive = showShake;

        // Turning the shake off also stops and releases the inherited interaction controller, if
        // it exists.
        if (!showShake) {
            if (interactionController != null) {
                interactionController.stop();
                interactionController.release();
            }
        }

        // The hint repeats the button text with a "摇一摇，" prefix only while shaking is active.
        // Otherwise the text is cleared, and the hint below is hidden with GONE.
        if (showShake && text != null && text.length() > 0) {
            text = "摇一摇，" + text;
        } else {
            text = "";
        }

        if (interactionHintTextView != null) {
            if (text != null && text.length() > 0) {
                interactionHintTextView.setVisibility(VISIBLE);
                interactionHintTextView.setText(text);
            } else {
                interactionHintTextView.setVisibility(GONE);
            }
        }

        // During an active download, the hint is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout; this reads the task status again.
        if (interactionVisible && this.adInfo.btnInteractionInfo.interactionType == 1) {
            int state = this.downloadTask.getStatus();
            if (state == 2) {
                if (interactionHintTextView != null) {
                    interactionHintTextView.setVisibility(INVISIBLE);
                }
            }
        }

        // The shake drawable is put onto the button text on each refresh where shaking is active.
        if (showShake) {
            applyIconToText(interactionTextView, newShakeDrawable, this.adInfo);
        }
    }

    /**
     * Detaching always stops the controller, and cancels the task only when the banner owns it,
     * as release() does. Any Throwable is swallowed so detaching never throws.
     */
    @Override
    public final void onDetachedFromWindow() {
        // The superclass handler runs first, then the controller is stopped whether or not the
        // banner owns the task.
        super.onDetachedFromWindow();
        if (interactionController != null) {
            interactionController.stop();
            interactionController.release();
        }
        try {
            if (downloadTask != null && ownsTask) {
                downloadTask.perform(new CancelAction());
            }
        } catch (Throwable t) {
        }
    }

    /**
     * The event may come from this view or from an ancestor. Becoming VISIBLE restores the shake
     * icon only if the last refresh enabled shaking; any other case stops and releases the
     * controller.
     */
    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        boolean display = visibility == VISIBLE;
        if (display && shakeActive) {
            applyIconToText(interactionTextView, newShakeDrawable, adInfo);
        } else {
            if (interactionController != null) {
                interactionController.stop();
                interactionController.release();
            }
        }
    }
}
