/*
 * Builds a horizontal app card from an AdInfo: an icon, a 10dp gap and a weighted text column. The
 * column holds a title, a description, up to three tags or else a score, and, when a download task
 * is given, a hidden progress row. buildCardView is the entry point: it derives cardInfo through
 * BannerCardInfo.fromAdInfo, calls createInfoLayout (which calls createTagLayout and showTags),
 * then bindClickListeners, and caches the result in cardLayout. cardInfo is shared state read by
 * buildTrackParams and both click handlers. Clicks are tracked through EventTracker and then
 * forwarded to the host's click handler with the source "card" or "icon".
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * App信息卡片组件
 */
public final class AppInfoCardComponent {

    /**
     * Builds the card view once per instance. listener, adId and downloadTask may be null.
     */
    public final Context context;
    /**
     * Source of the card data through BannerCardInfo.fromAdInfo and of the icon binding; it is
     * also passed unchanged to the click handler.
     */
    public final AdInfo adInfo;
    /**
     * Used only by the click handlers, which cast it to BannerCardClickListener to reach the
     * host's context and click handler.
     */
    public final CardListener listener;
    /**
     * Added to the tracking params as ad_id only when it is non-empty.
     */
    public final String adId;
    /**
     * Only its presence is used here: when non-null, the hidden progress row is added to the info
     * column.
     */
    public final DownloadTask downloadTask;

    // 数据字段
    public BannerCardInfo cardInfo;
    /**
     * Cached result of buildCardView; it stays null until the first call and holds an empty GONE
     * layout when the ad yields no card data.
     */
    public LinearLayout cardLayout;

    /**
     * Copies the builder's fields once, so later changes to the builder's listener, adId or
     * downloadTask do not reach this component.
     */
    public AppInfoCardComponent(Builder builder) {
        this.context = builder.context;
        this.adInfo = builder.adInfo;
        this.listener = builder.listener;
        this.adId = builder.adId;
        this.downloadTask = builder.downloadTask;
    }

    /**
     * 构建卡片视图
     */
    public LinearLayout buildCardView() {
        // The view is built only once. Later calls return the cached layout, and cardInfo is not
        // recomputed.
        if (cardLayout != null) {
            return cardLayout;
        }

        // A null result means there is nothing to show, yet the caller still gets a non-null view:
        // an empty LinearLayout set to GONE, which can be added to a parent without taking space.
        // This empty layout is cached too, so later calls never retry the conversion.
        cardInfo = BannerCardInfo.fromAdInfo(adInfo);
        if (cardInfo == null) {
            cardLayout = new LinearLayout(context);
            cardLayout.setVisibility(View.GONE);
            return cardLayout;
        }

        // 创建主容器
        LinearLayout cardContainer = new LinearLayout(context);
        cardContainer.setOrientation(LinearLayout.HORIZONTAL);
        cardContainer.setGravity(Gravity.CENTER_VERTICAL);
        // 为我们生成一个视图id
        cardContainer.setId(View.generateViewId());

        // 设置内边距
        int padding = DensityUtils.dp2px(12.0F);
        // The 12dp padding on each side lies inside the fixed 335dp width set below, leaving 311dp
        // of content: 64dp icon plus 10dp gap, with the remaining 237dp going to the text column.
        cardContainer.setPadding(padding, padding, padding, padding);

        // 设置渐变背景
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setShape(GradientDrawable.RECTANGLE);
        cardBackground.setCornerRadius(DensityUtils.dp2px(18.0F));
        // Two nearly opaque whites, alpha EB at the top and F2 at the bottom, so the card grows
        // slightly more opaque downward.
        cardBackground.setColors(new int[]{
                0xEBFFFFFF,
                0xF2FFFFFF
        });
        cardBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        cardBackground.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        cardContainer.setBackground(cardBackground);

        // 设置容器布局参数
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(335.0F),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width is fixed at 335dp, and the height follows the taller of the 64dp icon and the text
        // column, plus padding.
        cardContainer.setLayoutParams(containerParams);

        // 创建App图标
        TapAdAppIconView appIconView = new TapAdAppIconView(context, null);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(64),
                DensityUtils.dp2px(64));
        // The icon size is passed as 64 without dp2px, unlike the layout params above; both use
        // 64, so a resize must change both.
        appIconView.setIconSize(64);
        appIconView.setLayoutParams(iconParams);
        
        // 加载图标图片
        try {
            // If bind throws, the icon URL is loaded directly. This happens only when the
            // URL is non-empty and the inner image view exists.
            appIconView.bind(adInfo);
        } catch (Exception e) {
            // The failure is only logged. The icon view is still added and the card is still
            // built, even if no image ends up loaded.
            TapADLogger.e("AppInfoCardComponent: Failed to load icon", e);
            // 如果加载失败，尝试直接加载
            if (cardInfo != null && !TextUtils.isEmpty(cardInfo.iconUrl) && appIconView.getAppIconView() != null) {
                appIconView.getAppIconView().loadIcon(cardInfo.iconUrl);
            }
        }
        
        // The icon must stay the first child, because bindClickListeners looks for it at index 0
        // to give it its own listener.
        cardContainer.addView(appIconView);

        // 添加图标和文字间距
        View spacingView = new View(context);
        LinearLayout.LayoutParams spacingParams = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(10), 0);
        // The spacer has zero height; in the horizontal container only its 10dp width matters.
        spacingView.setLayoutParams(spacingParams);
        cardContainer.addView(spacingView);

        // 创建文字信息容器
        LinearLayout infoLayout = createInfoLayout();
        // Added last so that its weight of 1 takes all the width left after the icon and the
        // spacer.
        cardContainer.addView(infoLayout);

        // 绑定事件 - 实现卡片和图标点击区域分离
        bindClickListeners(cardContainer);

        // Assigned only at the end: if any step above throws, cardLayout stays null and the next
        // call rebuilds from scratch, recomputing cardInfo.
        cardLayout = cardContainer;
        return cardLayout;
    }


    /**
     * 创建信息布局
     */
    private LinearLayout createInfoLayout() {
        // Reads cardInfo, so it may run only after buildCardView has set it to a non-null value.
        // Children are added in a fixed order: title, 4dp gap, description, 4dp gap, tags, score,
        // then the optional progress row.
        LinearLayout infoLayout = new LinearLayout(context);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        // 使用wrap_content高度，根据内容变化
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // A width of 0 with weight 1 lets the parent hand this column the remaining horizontal
        // space.
        infoLayout.setLayoutParams(infoParams);

        // 应用标题 - 使用单行显示
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xFF333333);
        titleView.setTypeface(null, android.graphics.Typeface.BOLD);
        titleView.setSingleLine(true);
        titleView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        // A null title leaves the TextView empty, but it still takes one line of height.
        titleView.setText(cardInfo.title);
        infoLayout.addView(titleView);

        // 标题和描述之间的间距
        View titleSpacing = new View(context);
        LinearLayout.LayoutParams titleSpacingParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(4.0F));
        titleSpacing.setLayoutParams(titleSpacingParams);
        infoLayout.addView(titleSpacing);

        // 应用描述 - 区分文字颜色，有标签或评分时用1行，否则用2行
        TextView descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descView.setTextColor(0xFF999999); // 使用更淡的颜色
        descView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // The alpha of 0.7 is applied on top of the grey text colour, making the description
        // lighter still.
        descView.setAlpha(0.7f);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        descView.setLayoutParams(descParams);
        // A null or empty description is set to GONE so it takes no space; the 4dp spacer after it
        // is still added.
        if (!TextUtils.isEmpty(cardInfo.description)) {
            descView.setText(cardInfo.description);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
        infoLayout.addView(descView);

        // 描述和标签之间的间距
        View descSpacing = new View(context);
        LinearLayout.LayoutParams descSpacingParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(4.0F));
        descSpacing.setLayoutParams(descSpacingParams);
        infoLayout.addView(descSpacing);

        // 创建标签布局
        LinearLayout tagLayout = createTagLayout();
        // The tag row is always added; createTagLayout hides it when there are no tags.
        infoLayout.addView(tagLayout);

        // 添加评分视图
        ScoreView scoreView = new ScoreView(context);
        // 如果appInfo的tag不为空，不显示评分
        List<String> tags = cardInfo.tags != null ? new ArrayList<>(cardInfo.tags) : null;
        boolean hasTags = tags != null && !tags.isEmpty();
        if (hasTags) {
            scoreView.setVisibility(View.GONE);
        } else {
            // Without tags the score view stays visible and receives cardInfo.score as it is,
            // including zero.
            scoreView.setScore(cardInfo.score);
        }
        infoLayout.addView(scoreView);

        // 进度条布局
        if (downloadTask != null) {
            // 添加间距
            View progressSpacing = new View(context);
            LinearLayout.LayoutParams progressSpacingParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(4.0F));
            progressSpacing.setLayoutParams(progressSpacingParams);
            infoLayout.addView(progressSpacing);
            // A 14dp-tall frame that stacks a 4dp track, a bar drawn over it from the start edge
            // and a percentage text at the end edge, all centred vertically.
            FrameLayout progressLayout = new FrameLayout(context);
            LinearLayout.LayoutParams progressLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(14.0F));
            progressLayout.setLayoutParams(progressLayoutParams);
            progressLayout.setVisibility(View.GONE); // 初始隐藏

            // 进度条背景
            View progressBg = new View(context);
            FrameLayout.LayoutParams progressBgParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(4.0F));
            progressBgParams.gravity = Gravity.CENTER_VERTICAL;
            progressBg.setLayoutParams(progressBgParams);
            GradientDrawable progressBgDrawable = new GradientDrawable();
            progressBgDrawable.setShape(GradientDrawable.RECTANGLE);
            progressBgDrawable.setCornerRadius(DensityUtils.dp2px(2.0F));
            progressBgDrawable.setColor(0x1A000000); // 10% 黑色背景
            progressBg.setBackground(progressBgDrawable);

            // 进度条
            View progressBar = new View(context);
            FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
                    0, DensityUtils.dp2px(4.0F));
            progressBarParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
            progressBar.setLayoutParams(progressBarParams);
            GradientDrawable progressBarDrawable = new GradientDrawable();
            progressBarDrawable.setShape(GradientDrawable.RECTANGLE);
            progressBarDrawable.setCornerRadius(DensityUtils.dp2px(2.0F));
            progressBarDrawable.setColor(0xFF3D7EFF);
            progressBar.setBackground(progressBarDrawable);
            TextView progressText = new TextView(context);
            FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressTextParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            progressText.setLayoutParams(progressTextParams);
            progressText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            progressText.setTextColor(0xFF666666);
            progressText.setText("0%");

            // 添加到进度条布局
            progressLayout.addView(progressBg);
            progressLayout.addView(progressBar);
            // Added after the track and the bar so that the text draws on top in the FrameLayout.
            progressLayout.addView(progressText);

            infoLayout.addView(progressLayout);
        }

        // 根据内容调整描述行数
        boolean hasScore = cardInfo.score > 0.0F;
        boolean hasContent = hasTags || hasScore;
        if (hasContent) {
            descView.setMaxLines(1);
        } else {
            descView.setMaxLines(2);
        }

        return infoLayout;
    }

    /**
     * 创建标签布局
     */
    private LinearLayout createTagLayout() {
        // Like createInfoLayout, this reads cardInfo and must run after cardInfo has been set.
        LinearLayout tagLayout = new LinearLayout(context);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tagLayout.setLayoutParams(tagParams);

        // 检查是否有真实的tag标签
        List<String> tags = cardInfo.tags != null ? new ArrayList<>(cardInfo.tags) : null;
        // A null tag list and an empty one both set the row to GONE, so it takes no height.
        if (tags != null && !tags.isEmpty()) {
            // 显示tag标签
            showTags(tagLayout, tags);
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        return tagLayout;
    }


    /**
     * 显示tag标签，最多3个
     */
    private void showTags(LinearLayout tagLayout, List<String> tags) {
        // Clearing first makes repeated calls on the same layout replace the tags instead of
        // stacking them.
        tagLayout.removeAllViews();
        tagLayout.setVisibility(View.VISIBLE);

        // Only the first three entries are considered: five tags show entries 0 to 2, and one tag
        // shows just that one.
        int maxTags = Math.min(tags.size(), 3);
        for (int i = 0; i < maxTags; i++) {
            String tag = tags.get(i);
            // Null or empty entries are skipped but still count toward the three, so ["a", "",
            // "b", "c"] shows only a and b.
            if (!TextUtils.isEmpty(tag)) {
                TextView tagText = new TextView(context);
                tagText.setText(tag);
                tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
                tagText.setTextColor(0xFFFF9500);
                tagText.setSingleLine(true);
                tagText.setGravity(Gravity.CENTER);

                // 设置标签背景 - 使用浅橙色背景
                GradientDrawable tagBackground = new GradientDrawable();
                tagBackground.setShape(GradientDrawable.RECTANGLE);
                tagBackground.setCornerRadius(DensityUtils.dp2px(3.0F));
                tagBackground.setColor(0x1AFF9500);
                tagText.setBackground(tagBackground);

                // 设置标签内边距
                int tagPadding = DensityUtils.dp2px(4.0F);
                int tagVerticalPadding = DensityUtils.dp2px(2.0F);
                tagText.setPadding(tagPadding, tagVerticalPadding, tagPadding, tagVerticalPadding);

                LinearLayout.LayoutParams tagTextParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tagText.setLayoutParams(tagTextParams);

                tagLayout.addView(tagText);

                // 添加标签间距（除了最后一个）
                if (i < maxTags - 1) {
                    View spacing = new View(context);
                    LinearLayout.LayoutParams spacingParams = new LinearLayout.LayoutParams(
                            DensityUtils.dp2px(8), LinearLayout.LayoutParams.MATCH_PARENT);
                    spacing.setLayoutParams(spacingParams);
                    tagLayout.addView(spacing);
                }
            }
        }
    }


    /**
     * 构建tracker参数
     */
    public HashMap<String, Object> buildTrackParams(String action) {
        // App fields appear only after buildCardView has set cardInfo. The title is put even when
        // null, and the timestamp is stored as a Long.
        HashMap<String, Object> params = new HashMap<>();
        // Each call builds a new map, and action is stored even when it is null.
        params.put("action", action);
        
        if (cardInfo != null) {
            params.put("app_title", cardInfo.title);
            if (!TextUtils.isEmpty(cardInfo.appId)) {
                params.put("app_id", cardInfo.appId);
            }
            
            // 添加标签信息
            List<String> tags = cardInfo.tags != null ? new ArrayList<>(cardInfo.tags) : null;
            if (tags != null && !tags.isEmpty()) {
                // Every tag is joined with commas, not just the three shown; for example ["RPG",
                // "Online"] becomes "RPG,Online".
                params.put("tags", TextUtils.join(",", tags));
            }
        }
        
        if (!TextUtils.isEmpty(adId)) {
            params.put("ad_id", adId);
        }
        
        params.put("timestamp", System.currentTimeMillis());
        
        return params;
    }

    /**
     * 绑定点击事件监听器 - 实现卡片和图标点击区域分离
     */
    public void bindClickListeners(LinearLayout cardContainer) {
        // Nothing is bound when listener or cardInfo is null, which leaves the card unclickable.
        // Inside its own bounds the icon's listener takes the click instead of the card's.
        if (listener != null && cardInfo != null) {
            // 卡片点击事件（除了图标区域）
            cardContainer.setOnClickListener(this::handleCardClick);

            // 图标单独绑定点击事件
            if (cardContainer.getChildCount() > 0 && cardContainer.getChildAt(0) instanceof TapAdAppIconView) {
                // The icon is found by position, so it must be child 0 and a TapAdAppIconView, as
                // buildCardView arranges. A container without it gets only the card listener.
                TapAdAppIconView appIconView = (TapAdAppIconView) cardContainer.getChildAt(0);
                appIconView.setOnClickListener(this::handleIconClick);
            }
        }
    }

    /**
     * 处理卡片点击
     */
    private void handleCardClick(View view) {
        // The event is tracked before the handler lookup, so the click is reported even when no
        // activity or click handler is found. Any exception, including a listener that is not a
        // BannerCardClickListener, is logged and the click is dropped.
        try {
            // 上报点击事件
            EventTracker.getInstance().trackEvent("c02e23fa", buildTrackParams("click"));
            BannerCardClickListener cardListener = (BannerCardClickListener) listener;
            // The activity is resolved from the host's context; when this yields null, the click
            // is only tracked and not handled.
            Activity activity = ActivityUtils.getActivity(cardListener.host.context);
            if (activity != null) {
                CardClickHandler clickHandler = cardListener.host.clickHandler;
                if (clickHandler != null) {
                    clickHandler.onCardClick(activity, adInfo, cardInfo, "card");
                }
            }
        } catch (Exception e) {
            TapADLogger.e("AppInfoCardComponent: Failed to handle card click", e);
        }
    }

    /**
     * 处理图标点击
     */
    private void handleIconClick(View view) {
        // Same steps as handleCardClick, but with its own event id, the action "icon_click" and
        // the source "icon", so the handler can tell the two areas apart.
        try {
            // 上报点击事件
            EventTracker.getInstance().trackEvent("c940e547", buildTrackParams("icon_click"));
            BannerCardClickListener cardListener = (BannerCardClickListener) listener;
            Activity activity = ActivityUtils.getActivity(cardListener.host.context);
            if (activity != null) {
                CardClickHandler clickHandler = cardListener.host.clickHandler;
                if (clickHandler != null) {
                    clickHandler.onCardClick(activity, adInfo, cardInfo, "icon");
                }
            }
        } catch (Exception e) {
            TapADLogger.e("AppInfoCardComponent: Failed to handle icon click", e);
        }
    }

    /**
     * App信息卡片监听器接口
     */
    public interface CardListener {
    }

    /**
     * 构造者模式
     */
    public static final class Builder {
        /**
         * Only context and adInfo are required and final. listener, adId and downloadTask are set
         * directly on the public fields before the builder is passed to the component's
         * constructor.
         */
        public final Context context;
        public final AdInfo adInfo;
        public CardListener listener;
        public String adId;
        public DownloadTask downloadTask;

        public Builder(Context context, AdInfo adInfo) {
            this.context = context;
            this.adInfo = adInfo;
        }
    }
}
