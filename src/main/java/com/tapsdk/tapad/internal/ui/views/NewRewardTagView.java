/*
 * Lays out tag chips in one horizontal row. setTags clears the row, then builds a padded, tinted
 * TextView for each tag and measures its text to decide whether it still fits the width limit
 * before adding it.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.DensityUtils;
import com.tapsdk.tapad.model.entities.TagDetail;

import java.util.List;

/** A row of an app's highlight tags, each a small outlined chip. */
public class NewRewardTagView extends LinearLayout {

    public NewRewardTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the tags in textSizeSp text of textColor, gapDp apart; with maxWidthPx above 0, only
     * the tags that fit in that width.
     */
    public void setTags(List<TagDetail> tags, int textSizeSp, int gapDp, int maxWidthPx, int textColor) {
        removeAllViews();
        int width = 0;
        int gap = DensityUtils.dp2px(gapDp);
        int padding = DensityUtils.dp2px(4);
        for (TagDetail tag : tags) {
            TextView chip = new TextView(getContext());
            chip.setText(tag.text);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            chip.setTextColor(textColor);
            chip.setPadding(padding, 0, padding, 0);
            chip.setBackgroundColor(0x33FFFFFF);
            // Measured by hand because the chip is not laid out yet; the width is the text plus
            // the padding on both sides.
            int chipWidth = (int) chip.getPaint().measureText(String.valueOf(tag.text)) + 2 * padding;
            // The gap counts only after the first chip, which matches the left margin set below.
            int needed = (getChildCount() > 0 ? gap : 0) + chipWidth;
            // Example: with a 100 px limit, an 8 px gap and 40 px chips, the widths run 40, then
            // 88, then 136, which is over the limit, so two chips show. The loop stops at the
            // first chip that does not fit, and later, shorter tags are not tried.
            if (maxWidthPx > 0 && width + needed > maxWidthPx) {
                break;
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = getChildCount() > 0 ? gap : 0;
            addView(chip, params);
            width += needed;
        }
    }
}
