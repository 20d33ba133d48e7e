/*
 * Builds the view tree of an interstitial card. create returns a CardStrategy for a known style
 * id, and its render adds views to the given root. render stores in the LayoutHolder the views
 * that other code fills with content and listeners: media, video surface, pause layer, icon,
 * texts, tags, download button and close layout. render only lays them out. Across styles, only
 * the rating area differs.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;
import com.tapsdk.tapad.internal.ui.views.video.PauseBubbleView;
import com.tapsdk.tapad.internal.ui.views.video.VideoSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

/** The strategy of each interstitial style (StyleUtils), null for an unknown style. */
public final class StrategyFactory {

    public static AdStrategy create(int styleId) {
        // Unknown ids, such as 3 or -1, give null, so callers must check the result before
        // rendering.
        return StyleUtils.isKnown(styleId) ? new CardStrategy(styleId) : null;
    }

    /**
     * A card over a dimmed screen: the media (image, or video with its pause layer), the app icon,
     * title, description, the style's rating, tags and the download button; the close button at
     * the top right. The card fills the screen for adSpaceStyle 0, else half of it, centred.
     */
    static final class CardStrategy implements AdStrategy {
        /**
         * The interstitial style id; here it only decides which rating row the card gets.
         */
        private final int styleId;

        CardStrategy(int styleId) {
            this.styleId = styleId;
        }

        @Override
        public void render(Context context, RelativeLayout root, LayoutHolder holder, AdInfo adInfo) {
            // adSpaceStyle 0 gives a full-screen card with square corners and media that takes the
            // leftover height; any other value gives a floating, rounded card.
            boolean full = adInfo.renderStyles.adSpaceStyle == 0;
            // The dimming layer is added first, so it sits behind everything added later; the next
            // line finds it as child 0, which holds only if root starts empty.
            root.addView(new View(context), LayoutHelper.createMatchParams());
            // 0x99000000 is black with alpha 0x99 of 0xFF, about 60% opaque.
            root.getChildAt(0).setBackgroundColor(0x99000000);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setBackground(rounded(Color.WHITE, full ? 0 : 12));
            // A full card fills the root; a floating card spans the width and takes its content's
            // height.
            RelativeLayout.LayoutParams cardParams = full ? LayoutHelper.createMatchParams()
                    : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (!full) {
                cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // 24dp side margins keep the floating card off the screen edges, and it is centred
                // by the rule above.
                cardParams.setMargins(dp(24), 0, dp(24), 0);
            }
            root.addView(card, cardParams);

            holder.mediaContainer = new FrameLayout(context);
            holder.mediaContainer.setBackgroundColor(Color.BLACK);
            // In a full card the media gets weight 1 and zero height, so it takes whatever height
            // the info row and button leave; in a floating card it is a fixed 200dp.
            card.addView(holder.mediaContainer, full ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(200)));
            // The image view and the video container are stacked over the same area in one
            // FrameLayout; the video container, added later, draws above the image.
            holder.mediaImageView = new ImageView(context);
            holder.mediaContainer.addView(holder.mediaImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.videoContainer = new FrameLayout(context);
            holder.mediaContainer.addView(holder.videoContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.videoSurface = new VideoSurfaceView(context);
            holder.videoContainer.addView(holder.videoSurface, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The pause layer lies over the video surface with the bubble centred in it; it is
            // built for every style, while StyleUtils.supportsPauseBubble is true only for style
            // 2.
            holder.pausedButtonLayout = new ControlPausedButtonFrameLayout(context);
            holder.videoContainer.addView(holder.pausedButtonLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.pauseBubble = new PauseBubbleView(context);
            holder.pausedButtonLayout.addView(holder.pauseBubble, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // clickArea is the media container itself, not a separate view, so the whole media
            // area counts as the click area.
            holder.clickArea = holder.mediaContainer;

            // LinearLayout is horizontal by default, so the icon sits on the left and the text
            // column on its right.
            LinearLayout info = new LinearLayout(context);
            info.setPadding(dp(16), dp(16), dp(16), dp(8));
            card.addView(info, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.appIconView = new TapAdAppIconView(context, null);
            info.addView(holder.appIconView, dp(48), dp(48));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            // The left padding separates the text column from the 48dp icon.
            texts.setPadding(dp(12), 0, 0, 0);
            info.addView(texts, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.titleView = text(context, 16, 0xFF222222);
            texts.addView(holder.titleView);
            holder.descriptionView = text(context, 13, 0xFF666666);
            holder.descriptionView.setMaxLines(2);
            texts.addView(holder.descriptionView);
            // Style 1 gets a rating row built here from the app's score; style 2 gets an empty
            // ScoreView tagged "compact_rating_row" so it can be found by that tag; style 0 gets
            // no rating.
            if (StyleUtils.hasRating(styleId)) {
                texts.addView(ratingRow(context, adInfo));
            } else if (styleId != StyleUtils.PLAIN) {
                ScoreView compact = new ScoreView(context);
                compact.setTag("compact_rating_row");
                texts.addView(compact);
            }
            // The tags row is added empty and left for the caller to fill.
            holder.tagsLayout = new LinearLayout(context);
            texts.addView(holder.tagsLayout);

            // The download button is a TextView drawn as a pill: a 22dp radius on a 44dp height
            // rounds its ends fully.
            holder.downloadButton = text(context, 16, Color.WHITE);
            holder.downloadButton.setGravity(Gravity.CENTER);
            holder.downloadButton.setBackground(rounded(0xFF1E88E5, 22));
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
            buttonParams.setMargins(dp(16), dp(8), dp(16), dp(16));
            card.addView(holder.downloadButton, buttonParams);

            // The close button goes on root, not on the card, so it stays at the screen's top
            // right even on a floating card; added last, it draws above the card.
            holder.closeLayout = new FrameLayout(context);
            ImageView close = new ImageView(context);
            close.setImageResource(R.drawable.tapad_ic_new_close);
            holder.closeLayout.addView(close, dp(28), dp(28));
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParams.setMargins(0, dp(16), dp(16), 0);
            root.addView(holder.closeLayout, closeParams);
        }

        /** The style's own rating: the stars and the score out of 10, when the app has one. */
        private static View ratingRow(Context context, AdInfo adInfo) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // A missing appInfo counts as a score of 0, which hides the whole row.
            float score = adInfo.appInfo != null ? adInfo.appInfo.score : 0;
            ScoreView stars = new ScoreView(context);
            stars.setScore(score);
            row.addView(stars);
            TextView value = text(context, 12, 0xFFFF8F00);
            // The score prints as a float, so 8 shows as "8.0"; a score of 0 or less leaves the
            // text empty.
            value.setText(score > 0 ? String.valueOf(score) : "");
            row.addView(value);
            // Only a positive score shows the row; GONE also drops it from the layout, so it takes
            // no space.
            row.setVisibility(score > 0 ? View.VISIBLE : View.GONE);
            return row;
        }

        /**
         * setTextSize(float) takes sp; every text also gets an end ellipsis for when it overflows
         * its line limit.
         */
        private static TextView text(Context context, int sp, int color) {
            TextView view = new TextView(context);
            view.setTextSize(sp);
            view.setTextColor(color);
            view.setEllipsize(TextUtils.TruncateAt.END);
            return view;
        }

        /**
         * The radius is given in dp and converted to pixels; 0 gives square corners.
         */
        private static GradientDrawable rounded(int color, int radiusDp) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            shape.setCornerRadius(dp(radiusDp));
            return shape;
        }

        private static int dp(float dp) {
            return DensityUtils.dp2px(dp);
        }
    }
}
