/*
 * Builds the pause bubble in code: a rounded background with a 20 dp radius, white centred text,
 * and padding twice as wide at the sides as at the top and bottom. It starts GONE, and
 * ControlPausedButtonFrameLayout shows it.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.tapsdk.tapad.DensityUtils;

/** The bubble over a paused video: a pill with the ad's action, hidden until the video is paused. */
public class PauseBubbleView extends TextView {
    public PauseBubbleView(Context context) {
        super(context);
        GradientDrawable pill = new GradientDrawable();
        pill.setColor(0xFF1E88E5);
        pill.setCornerRadius(DensityUtils.dp2px(20));
        setBackground(pill);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(12);
        setPadding(padding * 2, padding, padding * 2, padding);
        setVisibility(GONE);
    }
}
