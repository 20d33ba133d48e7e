/*
 * Appends one small rounded chip per tag to a LinearLayout: 11sp blue text on a light blue
 * background, with 4dp corners and 6dp by 2dp padding.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/** Fills a row with one chip per tag. */
public final class TagRenderer {

    public static void render(Context context, LinearLayout layout, ArrayList<String> tags) {
        // Chips go after any children already there, so rendering twice into the same row doubles
        // them; an empty list adds nothing and a null list throws NullPointerException.
        for (String tag : tags) {
            TextView chip = new TextView(context);
            chip.setText(tag);
            chip.setTextSize(11);
            chip.setTextColor(0xFF1565C0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFE3F2FD);
            background.setCornerRadius(DensityUtils.dp2px(4));
            chip.setBackground(background);
            chip.setPadding(DensityUtils.dp2px(6), DensityUtils.dp2px(2), DensityUtils.dp2px(6), DensityUtils.dp2px(2));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 4dp top margin and a 6dp right margin space the chips; the last chip keeps its
            // right margin too.
            params.setMargins(0, DensityUtils.dp2px(4), DensityUtils.dp2px(6), 0);
            layout.addView(chip, params);
        }
    }
}
