/*
 * Renders a portrait reward-ad banner and keeps its action button in step with the ad's download
 * and install state. The constructor inflates one of two layouts, chosen by a style attribute, and
 * caches the child views. bindAd must run before the refresh methods do anything, because they
 * return early while adInfo is null. bindAd stores the ad, task, activity and callback, fills
 * title, score or tags, legal links and logo, then calls updateButtonState. Taps go through
 * onAdClicked, which forwards to AdClickHandler and the reward callback; hiding, clicking or
 * detaching stops and releases the inherited interaction controller.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.AdType;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.DownloadTask;
import com.tapsdk.tapad.AdEvent;
import com.tapsdk.tapad.FileSizeUtils;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.CancelAction;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.PortraitBannerShakeListener;
import com.tapsdk.tapad.PortraitBannerAvatarListener;
import com.tapsdk.tapad.AdClickHandler;
import com.tapsdk.tapad.DownloadStateListener;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;
import com.tapsdk.tapad.AdActionLauncher;
import com.tapsdk.tapad.DensityUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class NewRewardPortraitBannerView extends BaseBannerView {

    public TextView interactionTextView;
    public TextView interactionHintTextView;
    public LinearLayout scoreLayout;
    public TextView realScoreTextView;
    public NewRewardTagView tagView;
    public AvatarSurfaceView avatarView;
    public ImageView star1ImageView;
    public ImageView star2ImageView;
    public ImageView star3ImageView;
    public ImageView star4ImageView;
    public ImageView star5ImageView;
    public FrameLayout interactionFrame;
    public RelativeLayout adsLayout;
    public RelativeLayout footerLayout;
    public Activity hostActivity;
    public volatile boolean isReady = false;
    public Drawable newShakeDrawable;
    public TextView describeTextView;
    public TextView privacyTextView;

    public TextView permissionTextView;
    public TextView privacyVersionTextView;
    public TextView supplierTextView;

    public LinearLayout logoLayout;
    public TextView logoTextView;
    public ImageView logoImageView;

    /**
     * Set only through setType; the value "NativeFeedAd" hides the ad logo in bindAd and makes
     * clicks report AdType.NativeFeedAd.
     */
    public String sourceType;

    /**
     * Stays null until bindAd runs, and every refresh path returns early while it is null.
     */
    public AdInfo adInfo;
    public DownloadTask downloadTask;
    /**
     * Created lazily by bindAd and kept for the life of the view, so the same instance is reused
     * for any later task.
     */
    public DownloadStateListener downloadListener;

    public TapBannerAd.BannerInteractionListener interactionListener;

    /**
     * Read from the tapad_ui_style attribute: 0 selects the vertical layout and avatar progress
     * style 0, and any other value selects the horizontal layout and style 1.
     */
    public int uiStyle = 0;

    /**
     * Last label computed by updateButtonState, without the file-size suffix or shake prefix; it
     * is also the fallback label when a state does not set a new one.
     */
    public String buttonText = "";

    public NewRewardPortraitBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    /**
     * Because the layout is inflated with this view as root and attached, the returned view is
     * this view, so the view and this lookups find the same children.
     */
    public final void initFromAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.tapad_NewRewardPortraitBannerView);
            try {
                // Unset or missing attributes leave the default 0, which is the vertical layout.
                uiStyle = array.getInt(R.styleable.tapad_NewRewardPortraitBannerView_tapad_ui_style, 0);
            } finally {
                // The TypedArray is recycled in finally so it is returned even if reading the
                // attribute throws.
                array.recycle();
            }
        }

        int layoutId = R.layout.tapad_view_new_reward_banner_portrait_material_vertical;
        if (uiStyle != 0) {
            layoutId = R.layout.tapad_view_new_reward_banner_portrait_material_horizontal;
        }

        View view = View.inflate(getContext(), layoutId, this);

        // Initialize views
        interactionTextView = view.findViewById(R.id.newPortraitInteractionTextView);
        interactionHintTextView = view.findViewById(R.id.newPortraitInteractionHintTextView);
        scoreLayout = view.findViewById(R.id.portraitScoreLinearLayout);
        realScoreTextView = view.findViewById(R.id.portraitRealScoreTextView);
        describeTextView = this.findViewById(R.id.describeTextView);
        privacyTextView = view.findViewById(R.id.privacyTextView);
        permissionTextView = view.findViewById(R.id.permissionTextView);
        privacyVersionTextView = view.findViewById(R.id.privacyVersionTextView);
        supplierTextView = view.findViewById(R.id.supplierTextView);
        logoTextView = view.findViewById(R.id.portraitBannerAdLogoTextView);
        logoImageView = view.findViewById(R.id.portraitBannerAdLogoImageView);
        adsLayout = view.findViewById(R.id.portraitAdsRelativeLayout);
        logoLayout = view.findViewById(R.id.portraitBannerAdLogoLinearLayout);
        tagView = view.findViewById(R.id.tagView);
        if (TextUtils.equals(this.sourceType, "NativeFeedAd")) {
            logoTextView.setVisibility(GONE);
            logoImageView.setVisibility(GONE);
            logoLayout.setVisibility(GONE);
        }
        avatarView = view.findViewById(R.id.portraitDynamicAvatarSurfaceView);
        star1ImageView = view.findViewById(R.id.scoreStar1ImageView);
        star2ImageView = view.findViewById(R.id.scoreStar2ImageView);
        star3ImageView = view.findViewById(R.id.scoreStar3ImageView);
        star4ImageView = view.findViewById(R.id.scoreStar4ImageView);
        star5ImageView = view.findViewById(R.id.scoreStar5ImageView);
        interactionFrame = view.findViewById(R.id.newPortraitInteractionFrameLayout);
        footerLayout = view.findViewById(R.id.bannerFooterRelativeLayout);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        // Refreshes the button when the window becomes visible; for any other visibility it stops
        // and releases shake detection so it does not keep running while hidden.
        super.onWindowVisibilityChanged(visibility);

        if (adInfo == null) {
            return;
        }

        if (visibility == VISIBLE) {
            updateButtonState();
        } else {
            if (interactionController != null) {
                interactionController.stop();
                interactionController.release();
            }
        }
    }

    /**
     * 绑定广告数据到视图
     * 
     * @param activity Activity
     * @param adInfo 广告信息
     * @param downloadTask 下载任务
     * @param callback AD事件回调
     */
    public final void bindAd(Activity activity, AdInfo adInfo, DownloadTask downloadTask, RewardCallback callback) {
        // 设置底部
        InteractionInfo btnInfo = adInfo.btnInteractionInfo;
        // The footer is shown only for download ads, which are marked by interactionType 1; it is
        // hidden when btnInteractionInfo is null.
        if (btnInfo != null && 1 == btnInfo.interactionType) {
            footerLayout.setVisibility(VISIBLE);
        } else {
            footerLayout.setVisibility(GONE);
        }

        setRewardCallback(callback);

        // active is one of the two conditions updateButtonState needs before it enables shake
        // detection.
        active = true;
        this.adInfo = adInfo;
        hostActivity = activity;

        initInteraction(activity, adInfo, new PortraitBannerShakeListener(this, activity));

        // The shake icon must exist before updateButtonState runs, since the shake path draws it
        // into the button. It is sized to 20 dp square and tinted white.
        newShakeDrawable = getResources().getDrawable(R.drawable.tapad_anim_new_shake);
        newShakeDrawable.setBounds(0, 0, DensityUtils.dp2px(20.0f), DensityUtils.dp2px(20.0f));
        newShakeDrawable.setTint(Color.WHITE);

        // The task is stored before updateButtonState is called, because for download ads that
        // method reads its status and progress.
        this.downloadTask = downloadTask;

        // At most one listener is created per view. A later bindAd that passes another task adds
        // the same listener to it. The contains check prevents the same listener from being
        // registered twice on one task.
        if(downloadTask != null) {
            if (downloadListener == null) downloadListener = new DownloadStateListener(this);
            if (!downloadTask.listeners.contains(downloadListener)) {
                downloadTask.listeners.add(downloadListener);
            }
        }

        // Clears any listener left from an earlier binding.
        interactionListener = null;

        TextView titleTv = findViewById(R.id.portraitTitleTextView);
        titleTv.setText(adInfo.materialInfo.title);
        TextView descriptionTextView = findViewById(R.id.portraitDescriptionTextView);
        descriptionTextView.setText(adInfo.materialInfo.description);

        avatarView.bind(activity, adInfo, new PortraitBannerAvatarListener(
                NewRewardPortraitBannerView.this), true);

        // Runs once now so the first frame shows the right label; later changes come from
        // visibility changes and the avatar pause path.
        updateButtonState();

        // 按钮点击
        if (InteractionChecker.isActionAreaClickable(adInfo.btnInteractionInfo)) {
            // No click listener is attached to the ad area when the action area is not clickable.
            adsLayout.setOnClickListener(v -> onButtonClick(adInfo, downloadTask, activity, v));
        }

        // 互动按钮
        interactionTextView.setOnClickListener(v -> onInteractionClick(activity, v));

        // 互动提示文案
        if (InteractionChecker.isInteractive(adInfo.btnInteractionInfo)) {
            // This text overwrites the hint just written by updateButtonState, though the
            // visibility it set is kept: a shake prompt for interactive ads, an empty hint for
            // download ads, and otherwise a note that the ad keeps counting after the jump.
            interactionHintTextView.setText("摇一摇立即下载");
        } else {
            if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType
                    == 1) {
                interactionHintTextView.setText("");
            } else {
                interactionHintTextView.setText("跳转后，广告继续计时");
            }
        }

        // 显示分数
        if (adInfo.highlightTags != null && adInfo.highlightTags.size() > 0) {
            // Highlight tags win over the score: when any tag exists the score row is hidden even
            // if a score is present.
            scoreLayout.setVisibility(GONE);

            tagView.setVisibility(VISIBLE);
            // 设置高亮标签
            if (tagView != null) {
                tagView.setTags(adInfo.highlightTags, 10, 3, 0, Color.WHITE);
            }
        } else {
            // The score row shows only for a positive score, and the value is printed with one
            // decimal, so 9 shows as "9.0".
            scoreLayout.setVisibility(adInfo.appInfo.score > 0 ? VISIBLE : GONE);
            if (adInfo.appInfo.score > 0) {
                try {
                    DecimalFormat df = new DecimalFormat("#.0");
                    realScoreTextView.setText(df.format(adInfo.appInfo.score));
                } catch (Exception e) {
                    // 数字格式化异常
                }

                // 将五个星星图片放入列表
                List<ImageView> imageViews = Arrays.asList(star1ImageView, star2ImageView, star3ImageView, star4ImageView, star5ImageView);

                // 获取有多少星满 计算需要填充多少星
                int fillStars = (int) Math.ceil(adInfo.appInfo.score / 2.0f);

                // Scores appear to be out of ten and are rounded up to half-stars worth of whole
                // stars: 7.3 gives ceil(3.65) = 4 filled stars, and 10 gives 5. Because the loop
                // stops at five, a larger result cannot overflow the list.
                for (int i = 0; i < 5; i++) {
                    ImageView starImageView = imageViews.get(i);
                    if (i < fillStars) {
                        starImageView.setImageResource(R.drawable.tapad_star_filled);
                    } else {
                        starImageView.setImageResource(R.drawable.tapad_star_nofilled);
                    }
                }
            }
        }

        // 显示功能介绍
        describeTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.descriptionUrl) ? GONE : VISIBLE);
        // Each link is hidden when its URL is empty, but its click listener is still set, so it
        // only matters while the link is visible.
        describeTextView.setOnClickListener((v) -> {
            this.openDescribePage(activity, adInfo, v);
        });

        // 显示隐私条款
        privacyTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.privacyUrl) ? GONE : VISIBLE);
        privacyTextView.setOnClickListener((v) -> {
            this.openPrivacyPage(activity, adInfo, v);
        });

        // 显示权限页面
        permissionTextView.setVisibility(TextUtils.isEmpty(adInfo.appInfo.permissionUrl) ? GONE : VISIBLE);
        permissionTextView.setOnClickListener((v) -> {
            this.openPermissionPage(activity, adInfo, v);
        });

        if (adInfo.appInfo.versionName != null && adInfo.appInfo.versionName.length() > 0) {
            // The version name is placed into the localized version format string; an empty or
            // null name clears the text so a previous binding's value does not remain.
            String text = String.format(getResources().getString(R.string.tapad_ad_version_title), adInfo.appInfo.versionName);
            privacyVersionTextView.setText(text);
        } else {
            privacyVersionTextView.setText("");
        }

        // Clearing the supplier when it is absent likewise keeps an earlier ad's supplier from
        // showing.
        if (adInfo.appInfo.supplier != null && adInfo.appInfo.supplier.length() > 0) {
            supplierTextView.setText(adInfo.appInfo.supplier);
        } else {
            supplierTextView.setText("");
        }

        if (TextUtils.equals(this.sourceType, "NativeFeedAd")) {
            logoTextView.setVisibility(GONE);
            logoImageView.setVisibility(GONE);
            logoLayout.setVisibility(GONE);
        } else {
            // The logo image shows only when showImage is exactly 1. A server title replaces the
            // default ads label only when it has 1 to 4 characters, so a 5-character title falls
            // back to the default.
            logoImageView.setVisibility(adInfo.logoInfo.showImage == 1 ? VISIBLE : View.GONE);
            String adsStr = getResources().getString(R.string.tapad_str_ads);
            if(adInfo.logoInfo.title != null && adInfo.logoInfo.title.length() > 0 && adInfo.logoInfo.title.length() < 5) {
                adsStr = adInfo.logoInfo.title;
            }
            // Glide loads the logo image only when a non-empty URL is present; otherwise the image
            // view keeps whatever it already shows.
            if(adInfo.logoInfo.image != null && !TextUtils.isEmpty(adInfo.logoInfo.image.imageUrl)) {
                Glide.with(logoImageView.getContext())
                        .load(adInfo.logoInfo.image.imageUrl)
                        .into(logoImageView);
            }
            logoTextView.setText(adsStr);
        }

        avatarView.setOnClickListener(v -> onAvatarClick(activity, v));
    }

    /**
     * The three open methods differ only in which appInfo URL they hand to
     * AdActionLauncher.openUrl along with the ad.
     */
    public static void openPrivacyPage(Activity context, AdInfo adInfo, View view) {
        AdActionLauncher.openUrl(context, adInfo.appInfo.privacyUrl, adInfo);
    }

    public static void openPermissionPage(Activity context, AdInfo adInfo, View view) {
        AdActionLauncher.openUrl(context, adInfo.appInfo.permissionUrl, adInfo);
    }
    public static void openDescribePage(Activity context, AdInfo adInfo, View view) {
        AdActionLauncher.openUrl(context, adInfo.appInfo.descriptionUrl, adInfo);
    }

    @Override
    public final void performInteraction(int btnFlag) {
        // Does nothing until bindAd has stored the host activity; otherwise it clicks with the
        // given flag exactly as a tap would.
        if (hostActivity != null) {
            onAdClicked(hostActivity, btnFlag);
        }
    }

    public final void updateButtonState() {

        if (adInfo == null) {
            return;
        }

        // Shake is wanted only for a bound, active view whose button interaction is interactive;
        // the download branch below can still turn it off.
        boolean shouldShake = active && InteractionChecker.isInteractive(adInfo.btnInteractionInfo);

        String interactionText = buttonText;
        // Without btnInteractionInfo the ad is not a download ad. This assumes a downloadTask was
        // bound whenever interactionType is 1, because it is read here without a check.
        if (adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1) {
            // Status codes drive the label: 1 or 5 means download or continue, 2 means
            // downloading, 3 means paused, and any other status shows install.
            int state = downloadTask.getStatus();

            boolean installed = AppInstallChecker.isInstalled(getContext(),
                    adInfo.appInfo.packageName);
            // An installed app always shows the open label and hides the avatar progress, whatever
            // the task state is.
            if (installed) {
                interactionText = getContext().getString(R.string.tapad_banner_new_open);
                interactionTextView.setText(interactionText);
                interactionFrame.setVisibility(View.VISIBLE);
                interactionTextView.setVisibility(View.VISIBLE);
                if (avatarView!=null) {
                    avatarView.updateProgress(GONE, -1f, false, 0);
                }
            } else {
                int progress = downloadTask.getProgress();

                if (state == 1
                        || state == 5) {
                    // Status 1 with the APK already present shows install instead of download.
                    if (state == 1
                            && AppInstallChecker.isApkReady(getContext(),
                            adInfo)) {
                        interactionTextView.setText(R.string.tapad_banner_new_install);
                        interactionText = getContext().getString(R.string.tapad_banner_new_install);
                    } else {
                        // The size-qualified label appears only when fileSize is positive and
                        // fileSizeText passes FileSizeUtils.isValid; the stored label below never
                        // includes the size.
                        if(adInfo.appInfo.fileSize <= 0L) {
                            interactionTextView.setText(state != 1 ? R.string.tapad_banner_continue_download : R.string.tapad_banner_download);
                        } else {
                            if (FileSizeUtils.isValid(adInfo.appInfo.fileSizeText)) {
                                interactionTextView.setText(String.format(getContext().getString(state == 1 ? R.string.tapad_banner_download_with_size : R.string.tapad_banner_continue_download_with_size), adInfo.appInfo.fileSizeText));
                            } else {
                                interactionTextView.setText(state != 1 ? R.string.tapad_banner_continue_download : R.string.tapad_banner_download);
                            }
                        }
                        interactionText = getContext().getString(state == 1 ? R.string.tapad_banner_download : R.string.tapad_banner_continue_download);
                    }
                    interactionFrame.setVisibility(View.VISIBLE);
                    interactionTextView.setVisibility(View.VISIBLE);
                } else if (state == 2) {
                    // While downloading, the button and its frame are hidden and shake is forced
                    // off, and the avatar shows progress as a fraction, so progress 45 becomes
                    // 0.45. interactionText is not reassigned here, so buttonText keeps the
                    // previous label.
                    interactionFrame.setVisibility(View.GONE);
                    interactionTextView.setVisibility(View.GONE);
                    shouldShake = false;
                    if (avatarView!=null) {
                        avatarView.updateProgress(VISIBLE, progress / 100f, false, uiStyle == 0 ? 0 : 1);
                    }
                } else if (state == 3) {
                    interactionFrame.setVisibility(View.VISIBLE);
                    interactionTextView.setVisibility(View.VISIBLE);
                    interactionTextView.setText(R.string.tapad_banner_continue_download);
                    interactionText = getContext().getString(R.string.tapad_banner_continue_download);
                    if (avatarView!=null) {
                        // The true flag here and in onAvatarClick's pause path marks the progress
                        // as paused; the resume path passes false.
                        avatarView.updateProgress(VISIBLE, progress / 100f, true, uiStyle == 0 ? 0 : 1);
                    }
                } else {
                    interactionFrame.setVisibility(View.VISIBLE);
                    interactionTextView.setVisibility(View.VISIBLE);
                    interactionTextView.setText(R.string.tapad_banner_new_install);
                    interactionText = getContext().getString(R.string.tapad_banner_new_install);
                }
            }
        } else {
            // Non-download ads use the server button name when it is non-empty, otherwise the
            // generic open label.
            if (adInfo.btnName != null && adInfo.btnName.length() > 0) {
                interactionTextView.setText(adInfo.btnName);
                interactionText = adInfo.btnName;
            } else {
                interactionTextView.setText(R.string.tapad_banner_new_open);
                interactionText = getContext().getString(R.string.tapad_banner_new_open);
            }
        }
        this.buttonText = interactionText;

        boolean hintShown = false;
        // The shake prompt is shown only when the button is visible, so the downloading state
        // never shows it.
        if (shouldShake && interactionTextView.getVisibility() == View.VISIBLE) {
            String text = interactionText;
            if (InteractionChecker.isInteractive(adInfo.btnInteractionInfo) && text != null && text.length() > 0) {
                // For example, a label of "下载" becomes the hint "摇一摇，下载".
                text = "摇一摇，" + text;
            } else {
                text = "";
            }
            if (interactionHintTextView != null) {
                if (text != null && text.length() > 0) {
                    hintShown = true;
                    interactionHintTextView.setVisibility(VISIBLE);
                    interactionHintTextView.setText(text);
                } else {
                    interactionHintTextView.setVisibility(GONE);
                }
            }
            applyIconToText(interactionTextView, newShakeDrawable, adInfo);
        } else { // 停止摇一摇检测
            // Every path that does not shake stops and releases the controller, so turning shake
            // off here also ends detection started by initInteraction.
            if (interactionController != null) {
                interactionController.stop();
                interactionController.release();
            }

            if (interactionTextView.getVisibility() == View.VISIBLE) {
                CharSequence text = interactionTextView.getText();
                if (text != null) {
                    String textStr = text.toString();
                    // A label that starts with "$" has that first character dropped; otherwise the
                    // button text is reset to the computed label when that label is non-empty.
                    if (textStr.startsWith("$")) {
                        interactionTextView.setText(textStr.substring(1));
                    } else if (!TextUtils.isEmpty(interactionText)) {
                        interactionTextView.setText(interactionText);
                    }
                }
            }
        }

        // When no shake hint was shown, download ads clear and hide the hint, and other ads show
        // the note that the ad keeps counting after the jump.
        if (!hintShown) {
            if (adInfo != null && adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo
                    .interactionType == 1) {
                interactionHintTextView.setText("");
                interactionHintTextView.setVisibility(GONE);
            } else if (interactionHintTextView != null) {
                interactionHintTextView.setVisibility(VISIBLE);
                interactionHintTextView.setText("跳转后，广告继续计时");
            }
        }
    }

    // 处理按钮点击
    private void onButtonClick(AdInfo adInfo, DownloadTask downloadTask, Activity activity, View v) {
        // A tap on the ad area is ignored only while a download ad's task is in status 2, so it
        // cannot restart a running download; any other case clicks with flag 1.
        boolean skip = adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1 && downloadTask != null && downloadTask.getStatus() == 2;
        if (!skip) {
            onAdClicked(activity, 1);
        }
    }

    // 处理头像点击
    private void onAvatarClick(Activity activity, View v) {
        boolean handled = false;

        // 检查是否满足处理条件
        if (adInfo != null && adInfo.btnInteractionInfo != null &&
                adInfo.btnInteractionInfo.interactionType == 1 && downloadTask != null) {

            int state = downloadTask.getStatus();
            // Maps uiStyle to the avatar's progress style the same way updateButtonState does: 0
            // stays 0 and anything else becomes 1.
            int uiState = uiStyle == 0 ? 0 : 1;

            // An avatar tap toggles the download: state 2 dispatches a pause and redraws as
            // paused, and state 3 dispatches ResumeAction. Any other state, or an ad that is not a
            // download ad, falls through to a normal click with flag 0.
            if (state == 2) {
                downloadTask.perform(new DownloadTask.PauseAction());
                float progress = downloadTask.getProgress() / 100f;
                avatarView.updateProgress(VISIBLE, progress, true, uiState);
                // Only the pause path refreshes the button here, so the label switches to the
                // continue text at once; the resume path leaves the label as it is.
                updateButtonState();
                handled = true;

            } else if (state == 3) {
                downloadTask.perform(new DownloadTask.ResumeAction());
                float progress = downloadTask.getProgress() / 100f;
                avatarView.updateProgress(VISIBLE, progress, false, uiState);
                handled = true;
            }
        }

        // 如果没有被处理，则执行默认的广告点击行为
        if (!handled) {
            onAdClicked(activity, 0);
        }
    }

    // 处理互动按钮点击
    private void onInteractionClick(Activity activity, View v) {
        // The interaction button always clicks with flag 0, the same flag used for avatar taps
        // that are not handled.
        onAdClicked(activity, 0);
    }

    /**
     * 处理广告的点击事件
     *
     * @param activity 当前的Activity实例
     * @param btnFlag  点击按钮的标识符
     */
    public final void onAdClicked(Activity activity, int btnFlag) {
        // 根据当前Activity的类型设置相应的标志位
        if (activity instanceof Stub_Standard_Landscape_Activity) {
            ((Stub_Standard_Landscape_Activity) activity).adClicked = true;
        } else if (activity instanceof Stub_Standard_Portrait_Activity) {
            ((Stub_Standard_Portrait_Activity) activity).adClicked = true;
        }

        // 根据广告类型决定传递给AdClickHandler的类型参数
        AdType adType = null;
        // The type stays null unless setType was given "NativeFeedAd".
        if(TextUtils.equals(this.sourceType, "NativeFeedAd")) {
            adType = AdType.NativeFeedAd;
        }

        // 使用AdClickHandler处理广告点击事件
        AdClickHandler.handleClick(
                activity,                                    // 当前Activity实例
                adInfo,                                      // 广告信息对象
                downloadTask,                                // 下载任务对象
                btnFlag,                                     // 点击按钮标识
                true,
                false,
                adType                                       // 广告类型（可能为null
        );

        // The reward event carries the same button flag and the fixed position "portrait_banner";
        // nothing is sent when no callback was set.
        if (rewardCallback != null) {
            AdEvent.Builder builder
                    = new AdEvent.Builder(btnFlag);
            builder.position = "portrait_banner";
            rewardCallback.onAdEvent(new AdEvent(builder));
        }

        // 停止交互控制器的摇动效果
        if (interactionController != null) {
            // A click always ends shake detection, so one shake or tap cannot trigger a second
            // click through the controller.
            interactionController.stop();
            interactionController.release();
        }
    }

    public String getInteractionText() {
        // Returns the label from the last updateButtonState run, or an empty string before the
        // first one.
        return buttonText;
    }

    /**
     * 当View从窗口分离时调用
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(downloadTask != null) {
            // Detaching dispatches a CancelAction to the bound task, so removing this view from
            // its window affects the shared download.
            downloadTask.perform(new CancelAction());
        }

        // 停止并清理交互控制器
        if (interactionController != null) {
            // Failures while stopping or releasing are swallowed so detaching always completes.
            try {
                TapADLogger.e("TapAdShakeDetector onDetachedFromWindow destroy");
                interactionController.stop();
                interactionController.release();
            } catch (Exception e) {
                // 忽略清理过程中的异常
            }
        }
    }

    /**
     * Call before bindAd, because bindAd reads sourceType while binding to decide whether the logo
     * is shown.
     */
    public void setType(String type) {
        this.sourceType = type;
    }
}
