/*
 * Draws a horizontal row of five 10dp star images with 2dp gaps, and fills as many stars as a
 * score out of 10 calls for, rounding up.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** An app's rating as five stars; the score is out of 10, two points a star. */
public final class ScoreView extends LinearLayout {

    public ScoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            LayoutParams params = new LayoutParams(DensityUtils.dp2px(10), DensityUtils.dp2px(10));
            params.rightMargin = DensityUtils.dp2px(2);
            addView(star, params);
        }
        // Starts with every star empty, so a view that never gets a score shows none filled.
        setScore(0);
    }

    public void setScore(float score) {
        // Half stars round up: 7.0 gives ceil(3.5) = 4 filled stars, 0 gives none, and anything
        // above 10 fills all five.
        int filled = (int) Math.ceil(score / 2.0F);
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < filled ? R.drawable.tapad_star_filled : R.drawable.tapad_star_nofilled);
        }
    }
}
