/*
 * Abstract banner base that, when the ad's interaction info is enabled, sets up motion-based
 * interaction and a shake icon shown in front of a label. initInteraction marks the view active
 * and creates, once per view, an interaction controller, an accelerometer speed tracker, a degree
 * tracker and two tinted 20dp shake drawables. applyIconToText reads that shared state: it shows
 * the icon only while active, then hands both trackers to the controller if the view is visible,
 * or stops and releases it otherwise. reset clears only the active flag, so initInteraction must
 * run again before icons reappear.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.AccelerometerDetector;
import com.tapsdk.tapad.BannerCallback;
import com.tapsdk.tapad.BannerInteractionController;
import com.tapsdk.tapad.DegreeTracker;
import com.tapsdk.tapad.DensityUtils;
import com.tapsdk.tapad.DrawableSpan;
import com.tapsdk.tapad.InteractionChecker;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.model.entities.AdInfo;

public abstract class BaseBannerView extends RelativeLayout implements BannerCallback {

    /**
     * Set by initInteraction, cleared by reset; applyIconToText shows no icon while it is false.
     */
    public boolean active = false;

    public BannerInteractionController interactionController;
    public AccelerometerDetector speedTracker;
    public DegreeTracker degreeTracker;

    public Drawable shakeDrawable;
    public Drawable whiteShakeDrawable;

    public RewardCallback rewardCallback;

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void reset() {
        // Only the flag is cleared; controller, trackers and drawables are kept and reused by the
        // next initInteraction.
        active = false;
    }

    /**
     * Each member is created only while null, so a later call with different adInfo keeps the
     * earlier configuration.
     */
    public final void initInteraction(Activity activity, AdInfo adInfo, BannerCallback callback) {
        this.active = true;
        // active is set even when this check fails, but then nothing is created and
        // applyIconToText still shows no icon.
        if (adInfo != null && InteractionChecker.isEnabled(adInfo.btnInteractionInfo)) {

            if (interactionController == null) {
                interactionController = BannerInteractionController.create(activity, callback, adInfo);
            }

            if (speedTracker == null) {
                speedTracker = new AccelerometerDetector();
                // Each axis is switched on separately from the interaction info.
                boolean xSpeedEnabled = adInfo.btnInteractionInfo.getBoolean("x_speed_enable");
                boolean ySpeedEnabled = adInfo.btnInteractionInfo.getBoolean("y_speed_enable");
                boolean zSpeedEnabled = adInfo.btnInteractionInfo.getBoolean("z_speed_enable");
                float xSpeed = adInfo.btnInteractionInfo.getFloat(30, "x_speed");
                float ySpeed = adInfo.btnInteractionInfo.getFloat(30, "y_speed");
                float zSpeed = adInfo.btnInteractionInfo.getFloat(30, "z_speed");
                speedTracker.xSpeedEnabled = xSpeedEnabled;
                speedTracker.ySpeedEnabled = ySpeedEnabled;
                speedTracker.zSpeedEnabled = zSpeedEnabled;
                // Speed thresholds are clamped to [5, 200]
                if (xSpeed < 5.0f) {
                    xSpeed = 5.0f;
                } else if (xSpeed > 200.0f) {
                    xSpeed = 200.0f;
                }
                // Worked example: x_speed 250 becomes 200 and 3 becomes 5 before being stored.
                speedTracker.xSpeedThreshold = xSpeed;
                if (ySpeed < 5.0f) {
                    ySpeed = 5.0f;
                } else if (ySpeed > 200.0f) {
                    ySpeed = 200.0f;
                }
                speedTracker.ySpeedThreshold = ySpeed;
                if (zSpeed < 5.0f) {
                    zSpeed = 5.0f;
                } else if (zSpeed > 200.0f) {
                    zSpeed = 200.0f;
                }
                speedTracker.zSpeedThreshold = zSpeed;
                // Called only after all three enabled flags and thresholds are in place.
                speedTracker.reset();
            }

            if (degreeTracker == null) {
                degreeTracker = new DegreeTracker();
                boolean xDegreeEnabled = adInfo.btnInteractionInfo.getBoolean("x_degree_enable");
                boolean yDegreeEnabled = adInfo.btnInteractionInfo.getBoolean("y_degree_enable");
                boolean zDegreeEnabled = adInfo.btnInteractionInfo.getBoolean("z_degree_enable");
                float xDegree = adInfo.btnInteractionInfo.getFloat(120, "x_degree");
                float yDegree = adInfo.btnInteractionInfo.getFloat(120, "y_degree");
                float zDegree = adInfo.btnInteractionInfo.getFloat(120, "z_degree");
                // Unlike the speed thresholds, degree values are passed through without clamping.
                degreeTracker.configure(xDegreeEnabled, yDegreeEnabled, zDegreeEnabled, xDegree, yDegree, zDegree);
            }

            if (shakeDrawable == null) {
                // mutate keeps the green tint from changing other users of this drawable resource;
                // the bounds are needed because a span draws at the drawable's own bounds.
                shakeDrawable = getResources().getDrawable(R.drawable.tapad_anim_shake_01).mutate();
                shakeDrawable.setBounds(0, 0, DensityUtils.dp2px(20.0f), DensityUtils.dp2px(20.0f));
                shakeDrawable.setTint(getResources().getColor(R.color.tapad_color_green));
            }
            // A second load of the same resource, mutated like the first, so the white tint is
            // applied to its own drawable, separate from the green one.
            if (whiteShakeDrawable == null) {
                whiteShakeDrawable = getResources().getDrawable(R.drawable.tapad_anim_shake_01).mutate();
                whiteShakeDrawable.setBounds(0, 0, DensityUtils.dp2px(20.0f), DensityUtils.dp2px(20.0f));
                whiteShakeDrawable.setTint(getResources().getColor(android.R.color.white));
            }
        }
    }

    public final void applyIconToText(TextView text, Drawable icon, AdInfo adInfo) {
        if (text == null) {
            return;
        }
        // All four conditions must hold; a null icon or disabled interaction falls to the release
        // branch.
        boolean showIcon = active && adInfo != null && icon != null && InteractionChecker.isEnabled(adInfo.btnInteractionInfo);
        if (showIcon) {
            DrawableSpan drawableSpan = new DrawableSpan(icon, DensityUtils.dp2px(4.0f));
            // Stripping an existing "$" makes repeated calls idempotent: "$Shake" becomes "Shake",
            // then "$Shake" again, never "$$Shake".
            String oldText = text.getText().toString();
            if (oldText.startsWith("$")) {
                oldText = oldText.substring(1);
            }
            // The leading "$" is a placeholder that the icon span replaces
            SpannableString spanString = new SpannableString("$" + oldText);
            // Span covers only index 0, leaving the rest of the label as plain text.
            spanString.setSpan(drawableSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(spanString);
            // Without a controller the label still gets the icon, but no detectors are registered.
            if (interactionController == null) {
                return;
            }
            // Detectors are attached only while the banner is visible; a hidden banner stops and
            // frees the controller instead.
            if (getVisibility() == VISIBLE) {
                interactionController.addDetector(speedTracker);
                interactionController.addDetector(degreeTracker);
            } else {
                interactionController.stop();
                interactionController.release();
            }
        } else if (interactionController != null) {
            interactionController.stop();
            interactionController.release();
        }
    }

    public void setRewardCallback(RewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

}
