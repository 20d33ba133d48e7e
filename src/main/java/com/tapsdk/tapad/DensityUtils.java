/*
 * Converts dp to whole pixels, rounding to the nearest pixel. For example, 16 dp at density 2.75
 * gives 44 px.
 */
package com.tapsdk.tapad;

import android.content.res.Resources;

/** Converts dp to pixels with the screen's density. */
public final class DensityUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
