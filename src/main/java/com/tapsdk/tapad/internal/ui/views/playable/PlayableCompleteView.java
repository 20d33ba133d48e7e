/*
 * Shows the completion screen of a playable ad: a blurred app icon as background and a reward
 * banner, inflated in portrait or landscape form according to a style attribute. The constructor
 * picks the layout and finds the banner and background views. bind then fills the banner and loads
 * the background, and taps on the background go through handleButtonClick to the banner. The
 * remaining methods forward progress, reset and visibility changes to the banner.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.BlurTransformation;
import com.tapsdk.tapad.DownloadTask;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;

import com.bumptech.glide.request.RequestOptions;

public class PlayableCompleteView extends RelativeLayout {

    public NewRewardCompleteBannerView bannerView;

    public ImageView backgroundImageView;

    /**
     * 0 selects the portrait layout with the bottom banner; any other value selects the landscape
     * layout with the right banner.
     */
    public int uiStyle = 0;

    public PlayableCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    /**
     * adInfo must be non-null. A tap does nothing when the action area is not clickable, or when
     * the interaction type is 1 while the download task status is 2. Otherwise the banner opens
     * the ad with argument 1.
     */
    private void handleButtonClick(AdInfo adInfo, DownloadTask downloadTask, Activity activity, View v) {
        if (!InteractionChecker.isActionAreaClickable(adInfo.btnInteractionInfo)) {
            return;
        }

        final InteractionInfo btnInteractionInfo = adInfo.btnInteractionInfo;
        // 交互类型为 1 且下载任务状态为 2 时不处理点击
        if (         btnInteractionInfo != null
                  &&    1 == btnInteractionInfo.interactionType
                  &&    downloadTask != null
                  &&    2 == downloadTask.getStatus()
        ) {
            // 不处理
        } else {
            if (bannerView != null) {
                bannerView.openAd(activity, 1);
            }
        }
    }


    /**
     * 重置交互按钮状态
     */
    public final void resetBanner() {
        if (bannerView != null) {
            bannerView.updateInteractionState();
        }
    }

    /**
     * 交互按钮 进度更新 & UI更新
     */
    public final void updateProgress(final float progress, final int downloadStatus, final boolean enabled) {
        if (bannerView != null) {
            bannerView.setAvatarProgress(progress, downloadStatus, enabled);
        }
    }

    public final void setBannerVisibility(int visibility) {
        if (bannerView != null) {
            bannerView.interactionFrameLayout.setVisibility(visibility);
        }
    }

    /**
     * Unlike the forwarding methods, this does not check bannerView, and it requires
     * adInfo.appInfo.appIcon to be non-null. The background blur is skipped for a null or
     * destroyed activity, but the click handler is attached in either case.
     */
    public final void bind(final Activity activity, final AdInfo adInfo, final DownloadTask downloadTask, final RewardCallback rewardCallback) {

        bannerView.bindAd(activity, adInfo, downloadTask, rewardCallback);

        if (activity != null && !activity.isDestroyed()) {
            Glide.with(activity)
                    .load(adInfo.appInfo.appIcon.imageUrl)
                    .placeholder(R.drawable.tapad_app_icon_default)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 4, activity)))
                    .into(backgroundImageView);
        }
        backgroundImageView.setOnClickListener(v -> PlayableCompleteView.this.handleButtonClick(adInfo, downloadTask, activity, v));
    }


    /**
     * The style attribute is read before inflating because it decides which layout and banner id
     * are used. The TypedArray is recycled even if reading fails.
     */
    public final void initLayout(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.tapad_PlayableCompleteView
            );
            try {
                uiStyle = typedArray.getInt(
                        R.styleable.tapad_PlayableCompleteView_tapad_playable_complete_ui_style,
                        0
                );
            } finally {
                typedArray.recycle();
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(
                (
                        0 == uiStyle
                        ?
                        R.layout.tapad_view_new_reward_complete_portrait
                        :
                        R.layout.tapad_view_new_reward_complete_landscape
                ),
                this, true
        );

        // The banner id differs between the two layouts, so it follows the same uiStyle test.
        bannerView = root.findViewById(
                (
                        0 == uiStyle ? R.id.bottomBannerView : R.id.rightBannerView
                )
        );

        backgroundImageView = root.findViewById(R.id.completePageBackgroundImageView);
    }


}
