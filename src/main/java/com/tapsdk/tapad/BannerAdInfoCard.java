/*
 * Builds a banner ad's info card as a view tree made in code: an app icon, a title with an
 * optional ad badge, an optional description line and an optional download button.
 * createCardLayout builds the tree once and caches it, calling createAppIcon and
 * createDownloadButton along the way; refreshDownloadButton later updates the button's text, shake
 * icon and visibility. Click handling reaches the banner through clickSource, which is cast to
 * BannerClickHandler to get its bannerAdView. Each click is recorded with ClickTracker before the
 * listener's onAdClick is called. Button text and visibility come from stateProvider, which is
 * cast to AdDisplayCondition.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.util.HashMap;
import java.util.Objects;

/**
 * 横幅广告 Banner 信息卡片 (icon + 标题 + 描述 + 下载按钮).
 */
public final class BannerAdInfoCard {

    /**
     * Marker type with no methods. Every use casts it to BannerClickHandler to reach bannerAdView,
     * so callers must pass that type.
     */
    public interface BannerClickSource {}

    /**
     * Marker type with no methods. Every use casts it to AdDisplayCondition to read buttonState
     * and shouldShow(), so a non-null provider must be that type.
     */
    public interface ButtonStateProvider {}

    public final Context context;
    /**
     * Null until createCardLayout runs. After that, the same instance is returned on every call,
     * including the hidden empty layout.
     */
    public RelativeLayout rootLayout;
    public TapAdAppIconView appIconView;
    /**
     * Set only when the button is visible at build time. If it stays null, refreshDownloadButton
     * can neither show nor update a button.
     */
    public TextView downloadButton;
    public final AdInfo adInfo;
    /**
     * Filled by createCardLayout before createAppIcon runs, so the icon fallback URL is available
     * when bind fails.
     */
    public BannerCardInfo cardInfo;
    public final BannerClickSource clickSource;
    public final ButtonStateProvider stateProvider;

    public BannerAdInfoCard(Context context, AdInfo adInfo,
                             BannerClickSource clickSource,
                             ButtonStateProvider stateProvider) {
        this.context = context;
        this.adInfo = adInfo;
        this.clickSource = clickSource;
        this.stateProvider = stateProvider;
    }

    /**
     * Returns the cached root if one exists. Otherwise it derives cardInfo from adInfo and nests a
     * horizontal row (icon, spacer, text column, optional spacer and button) inside a padded
     * RelativeLayout.
     */
    public final RelativeLayout createCardLayout() {
        if (rootLayout != null) return rootLayout;

        cardInfo = BannerCardInfo.fromAdInfo(adInfo);
        // No card data gives a hidden (GONE) empty layout. It is cached like a real one, so later
        // calls never retry building the card.
        if (cardInfo == null) {
            rootLayout = new RelativeLayout(context);
            rootLayout.setVisibility(View.GONE);
            return rootLayout;
        }

        RelativeLayout cardLayout = new RelativeLayout(context);
        // Padding of 10, 12, 28 and 10 dp for left, top, right and bottom, converted to pixels for
        // the current screen density.
        cardLayout.setPadding(DensityUtils.dp2px(10.0F), DensityUtils.dp2px(12.0F),
                DensityUtils.dp2px(28.0F), DensityUtils.dp2px(10.0F));
        
        RelativeLayout.LayoutParams rootParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLayout.setLayoutParams(rootParams);
        // Generated ids are unique at runtime, so several cards can share one parent without id
        // clashes.
        cardLayout.setId(View.generateViewId());

        LinearLayout mainHorizontalLayout = new LinearLayout(context);
        mainHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainHorizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainHorizontalLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams mainLayoutParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainHorizontalLayout.setLayoutParams(mainLayoutParams);

        // Also stores the icon in appIconView and wires its click handling for the ad type.
        View iconView = createAppIcon();
        mainHorizontalLayout.addView(iconView);

        View iconTextSpace = new View(context);
        int iconTextSpacing = DensityUtils.dp2px(10.0F);
        LinearLayout.LayoutParams iconTextSpaceParams =
                new LinearLayout.LayoutParams(iconTextSpacing, ViewGroup.LayoutParams.MATCH_PARENT);
        iconTextSpace.setLayoutParams(iconTextSpaceParams);
        mainHorizontalLayout.addView(iconTextSpace);

        LinearLayout contentVerticalLayout = new LinearLayout(context);
        contentVerticalLayout.setOrientation(LinearLayout.VERTICAL);
        contentVerticalLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        titleView.setTextColor(0xFF333333);
        titleView.setTypeface(null, Typeface.NORMAL);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setIncludeFontPadding(false);
        // Wrap-content width lets the badge sit right after the title text instead of at the far
        // edge of the row.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        titleView.setText(cardInfo != null ? cardInfo.title : "");
        titleLayout.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Icon-only style for the ad badge: showText is false, so only the icon part is drawn
        // next to the title.
        AdBadge.Style badgeStyle = new AdBadge.Style();
        badgeStyle.strokeColor = 0x26000000;
        badgeStyle.padding = 2;
        badgeStyle.cornerRadius = 2;
        badgeStyle.strokeWidth = 2;
        badgeStyle.spacing = 10;
        badgeStyle.verticalSpacing = 8;
        badgeStyle.textColor = 0xFFFFFFFF;
        badgeStyle.showIcon = true;
        badgeStyle.showText = false;
        // The badge is built icon-only here. A null result means no badge view exists to attach.
        LinearLayout badge = AdBadge.create(context, adInfo, badgeStyle);
        // The title still shows on its own when no ad badge is created.
        if (badge != null) {
            LinearLayout.LayoutParams adLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 2 dp gap between the title text and the badge.
            adLayoutParams.leftMargin = DensityUtils.dp2px(2.0F);
            titleLayout.addView(badge, adLayoutParams);
        }

        contentVerticalLayout.addView(titleLayout,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Add small space between title and description
        View titleDescSpace = new View(context);
        // The 2 dp spacer is added even when the description is hidden, so a card with only a
        // title still carries this small gap.
        int titleDescSpacing = DensityUtils.dp2px(2.0F);
        LinearLayout.LayoutParams titleDescSpaceLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleDescSpacing);
        titleDescSpace.setLayoutParams(titleDescSpaceLayoutParams);
        contentVerticalLayout.addView(titleDescSpace);

        TextView descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        descView.setTextColor(0xFF999999);
        descView.setTypeface(null, Typeface.NORMAL);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descView.setLayoutParams(descParams);
        // A null or empty description hides the view with GONE, so it takes no space in the
        // column.
        if (!TextUtils.isEmpty(cardInfo.description)) {
            descView.setText(cardInfo.description);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
        contentVerticalLayout.addView(descView);
        
        // Set layout weight for contentVerticalLayout to make it flexible
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        contentVerticalLayout.setLayoutParams(contentParams);
        
        mainHorizontalLayout.addView(contentVerticalLayout);

        // 动态创建下载按钮
        if (isDownloadButtonVisible()) {
            // 内容和按钮之间的间距
            View contentButtonSpace = new View(context);
            // An 8 dp gap between the text column and the button.
            int contentButtonSpacingPx =  DensityUtils.dp2px(8.0F);
            LinearLayout.LayoutParams contentButtonSpaceParams =
                    new LinearLayout.LayoutParams(contentButtonSpacingPx, ViewGroup.LayoutParams.MATCH_PARENT);
            contentButtonSpace.setLayoutParams(contentButtonSpaceParams);
            mainHorizontalLayout.addView(contentButtonSpace);

            // Kept in the field so refreshDownloadButton can change this same view later.
            downloadButton = createDownloadButton();
            LinearLayout.LayoutParams downloadButtonParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainHorizontalLayout.addView(downloadButton, downloadButtonParams);
        }

        cardLayout.addView(mainHorizontalLayout);
        rootLayout = cardLayout;

        return rootLayout;
    }

    /**
     * Text starts as "下载". When the provider's buttonState has a downloadTask, DownloadButtonText
     * produces the text, using the context from contextRef and falling back to state.context; if
     * neither is available, the default stays. The button then gets white bold 12 sp text, a
     * rounded 6 dp background, a shake icon when it applies, click and touch handlers.
     */
    public final TextView createDownloadButton() {
        TextView btnDownload = new TextView(context);
        String buttonText = "下载";
        if (stateProvider != null) {
            try {
                // The cast sits inside the try, so a provider of another type, or any failure
                // while building the text, keeps the default text.
                AdDisplayCondition condition = (AdDisplayCondition) stateProvider;
                DownloadButtonState state = condition.buttonState;
                if (state.downloadTask != null) {
                    Context context = state.contextRef.get();
                    if (context == null) {
                        context = state.context;
                    }
                    if (context != null) {
                        buttonText = new DownloadButtonText(context, state.downloadTask, state.adInfo).getText();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        btnDownload.setText(buttonText);
        btnDownload.setTextColor(0xFFFFFFFF);
        btnDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        btnDownload.setTypeface(null, Typeface.BOLD);

        // Create rounded rectangle background
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xFF00CDBA);
        buttonBackground.setCornerRadius(DensityUtils.dp2px(6.0F));
        btnDownload.setBackground(buttonBackground);

        int paddingH =  DensityUtils.dp2px(16.0F);
        int paddingV =  DensityUtils.dp2px(5.0F);
        // Horizontal padding of 16 dp and vertical padding of 5 dp set the button's size around
        // its text.
        btnDownload.setPadding(paddingH, paddingV, paddingH, paddingV);
        btnDownload.setGravity(Gravity.CENTER);

        // 交互动画：摇一摇样式（不做资源检测，失败即回退）
        applyShakeStyle(btnDownload);

        // Clicks go to onDownloadClick, which records the click and notifies the banner listener.
        btnDownload.setOnClickListener(this::onDownloadClick);

        // Dims the button to 0.7 alpha on press and restores it on release or cancel. Returning
        // false leaves the event unconsumed, so the click listener still fires.
        btnDownload.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.7f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        });

        return btnDownload;
    }

    /**
     * Adds a shake icon only when adInfo has interactive button interaction info and the button
     * has text; otherwise it clears all compound drawables. Because of this, repeat calls remove
     * an icon that no longer applies.
     */
    public final void applyShakeStyle(TextView btn) {
        boolean canShake = adInfo != null && adInfo.btnInteractionInfo != null
                && InteractionChecker.isInteractive(adInfo.btnInteractionInfo);
        boolean canShow = btn.getText() != null && btn.getText().length() > 0;
        if (canShake && canShow) {
            boolean applied = false;
            try {
                // First tries the animated drawable at 20 dp square, tinted white. Any Throwable
                // from loading or setup falls back to the composite resource at its intrinsic
                // size.
                Drawable d = btn.getResources().getDrawable(R.drawable.tapad_anim_new_shake);
                int size = DensityUtils.dp2px(20.0F);
                d.setBounds(0, 0, size, size);
                d.setTint(0xFFFFFFFF);
                btn.setCompoundDrawables(d, null, null, null);
                applied = true;
            } catch (Throwable t) {
                applied = false;
            }
            if (!applied) {
                int resId = R.drawable.tapad_ic_shake_motion_composite;
                btn.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            }
            // The 4 dp gap between icon and text applies to whichever drawable was set.
            btn.setCompoundDrawablePadding(DensityUtils.dp2px(4.0F));
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Creates the icon view, stores it in appIconView, sets a 48 dp square layout and chooses
     * click handling by ad type. It then binds adInfo, falling back to cardInfo.iconUrl if binding
     * throws.
     */
    public final TapAdAppIconView createAppIcon() {
        // 创建引用现有的 TapAdAppIconView
        appIconView = new TapAdAppIconView(context, null);
        int iconSize =  DensityUtils.dp2px(48.0F);
        appIconView.setIconSize(48);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
        appIconView.setLayoutParams(params);
        // 根据广告类型设置不同的交互监听
        boolean isDownloadType = AdClickHandler.isDownloadAd(adInfo);
        // Download ads rely on the icon's own download callbacks, forwarded to the banner
        // listener. Other ads use a plain click counted as a supplementary click.
        if (isDownloadType) {
            // Download 类型：由图标的下载事件回调处理
            appIconView.setOnDownloadClickListener(new TapAdAppIconView.IconDownloadListener() {
                @Override public void onDownloadStart() {
                    if (clickSource != null) {
                        // Each callback requires clickSource to be a BannerClickHandler whose
                        // bannerAdView is non-null.
                        BannerAdView adView = ((BannerClickHandler) clickSource).bannerAdView;
                        if (adView.mViewListener != null) {
                            adView.mViewListener.onDownloadStart();
                        }
                    }
                }

                @Override public void onDownloadEnd() {
                    if (clickSource != null) {
                        BannerAdView adView = ((BannerClickHandler) clickSource).bannerAdView;
                        if (adView.mViewListener != null) {
                            adView.mViewListener.onDownloadEnd();
                        }
                    }
                }

                @Override public void onDownloadClick() {
                    if (clickSource != null) {
                        BannerAdView adView = ((BannerClickHandler) clickSource).bannerAdView;
                        if (adView.mViewListener != null) {
                            TrackBackData trackBackData = adView.adInfo.trackBackData;
                            // With no trackBackData, an empty string is sent as the back data.
                            String backData = trackBackData != null ? trackBackData.data : "";
                            HashMap<String, Object> extraData = new HashMap<>();
                            // For download ads, the icon's download click is recorded as a primary
                            // click, not a supplementary one.
                            extraData.put("is_click_supplement", Boolean.FALSE);
                            // The layout type is sent as its enum constant name in lower case.
                            extraData.put("layout_type", adView.layoutConfig.layoutType.name().toLowerCase());
                            // The click is recorded before onAdClick runs, so the tracker sees it
                            // even if the listener throws.
                            ClickTracker.getInstance().trackClick(backData, adView.adInfo.trackId, AdFormat.Banner, extraData);
                            adView.mViewListener.onAdClick(adView.adInfo);
                        }
                    }
                }
            });
            // 确保图标可点击
            appIconView.setClickable(true);
        } else {
            // 其他类型：点击图标作为补充点击处理
            appIconView.setOnDownloadClickListener(null);
            appIconView.setClickable(true);
            appIconView.setOnClickListener(this::onIconClick);
        }
        try {
            appIconView.bind(adInfo);
        } catch (Exception e) {
            // A bind failure is logged. The icon image is then loaded straight from
            // cardInfo.iconUrl, but only if that URL is non-empty and the inner icon view exists.
            TapADLogger.e("BannerAdInfoCard: Failed to load icon", e);
            if (cardInfo != null && !TextUtils.isEmpty(cardInfo.iconUrl) && appIconView.getAppIconView() != null) {
                appIconView.getAppIconView().loadIcon(cardInfo.iconUrl);
            }
        }
        return appIconView;
    }

    /**
     * Records an icon click on non-download ads with is_click_supplement set to TRUE, then calls
     * onAdClick. Unlike onDownloadClick, this has no try block, so an exception here reaches the
     * caller.
     */
    private void onIconClick(View view) {
        if (clickSource != null) {
            BannerAdView adView = ((BannerClickHandler) clickSource).bannerAdView;
            if (adView.mViewListener != null) {
                TrackBackData trackBackData = adView.adInfo.trackBackData;
                String backData = trackBackData != null ? trackBackData.data : "";
                HashMap<String, Object> extraData = new HashMap<>();
                extraData.put("is_click_supplement", Boolean.TRUE);
                extraData.put("layout_type", adView.layoutConfig.layoutType.name().toLowerCase());
                ClickTracker.getInstance().trackClick(backData, adView.adInfo.trackId, AdFormat.Banner, extraData);
                adView.mViewListener.onAdClick(adView.adInfo);
            }
        }
    }

    /**
     * A provider, when present, decides visibility through shouldShow(). Without one, the button
     * shows only for ads that AdClickHandler.isDownloadAd reports as download ads.
     */
    public final boolean isDownloadButtonVisible() {
        if (stateProvider != null) {
            return ((AdDisplayCondition) stateProvider).shouldShow();
        }
        boolean isDownloadType = AdClickHandler.isDownloadAd(adInfo);
        InteractionInfo interactionInfo = adInfo.btnInteractionInfo;
        Objects.toString(interactionInfo != null ? Integer.valueOf(interactionInfo.interactionType) : "null");
        return isDownloadType;
    }

    /**
     * Recomputes the button text with the same rule as createDownloadButton. It re-runs
     * applyShakeStyle, because whether the icon shows depends on the new text, and then recomputes
     * visibility.
     */
    public final void refreshDownloadButton() {
        String buttonText = "下载";
        // Text and icon change only when both a button and a provider exist. Without a provider,
        // the text set at creation stays as it is.
        if (downloadButton != null && stateProvider != null) {
            try {
                AdDisplayCondition condition = (AdDisplayCondition) stateProvider;
                DownloadButtonState state = condition.buttonState;
                if (state.downloadTask != null) {
                    Context context = state.contextRef.get();
                    if (context == null) {
                        context = state.context;
                    }
                    if (context != null) {
                        buttonText = new DownloadButtonText(context, state.downloadTask, state.adInfo).getText();
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            downloadButton.setText(buttonText);
            applyShakeStyle(downloadButton);
        }
        // Visibility is recomputed even without a provider. It only toggles an existing button and
        // never adds one to a card built without it.
        if (downloadButton != null) downloadButton.setVisibility(isDownloadButtonVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Records the click as primary (is_click_supplement FALSE) and then calls onAdClick. Any
     * exception, including a failed cast, is logged and swallowed; if it happens before onAdClick,
     * the listener is not notified.
     */
    private void onDownloadClick(View v) {
        if (clickSource != null) {
            try {
                BannerAdView adView = ((BannerClickHandler) clickSource).bannerAdView;
                if (adView.mViewListener != null) {
                    TrackBackData trackBackData = adView.adInfo.trackBackData;
                    String backData = trackBackData != null ? trackBackData.data : "";
                    HashMap<String, Object> extraData = new HashMap<>();
                    extraData.put("is_click_supplement", Boolean.FALSE);
                    extraData.put("layout_type", adView.layoutConfig.layoutType.name().toLowerCase());
                    ClickTracker.getInstance().trackClick(backData, adView.adInfo.trackId, AdFormat.Banner, extraData);
                    adView.mViewListener.onAdClick(adView.adInfo);
                }
            } catch (Exception e) {
                TapADLogger.e("BannerAdInfoCard: Failed to handle download click", e);
            }
        }
    }
}
