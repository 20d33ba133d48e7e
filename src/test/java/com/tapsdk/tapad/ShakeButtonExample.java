/*
 * Puts a shake-motion button into a frame layout set as the activity's content, prints its default
 * text and whether its icon container is visible, then swaps in new text, registers a listener
 * that prints a line, and taps the button.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.widget.FrameLayout;

import com.tapsdk.tapad.internal.ui.views.shake.ShakeMotionView;

/** The host's part for the shake-motion button (run under Robolectric from the start): shows it and taps it. */
public final class ShakeButtonExample {
    public static void run(Activity activity) {
        ShakeMotionView button = new ShakeMotionView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(button);
        activity.setContentView(root);
        System.out.println("shake button: \"" + button.shakeTextView.getText() + "\", icon shown "
                + (button.iconContainer.getVisibility() == android.view.View.VISIBLE));
        button.setShakeText("摇一摇了解更多");
        // The listener must be registered before performClick, or the tap below prints nothing
        // from the host.
        button.setOnShakeMotionClickListener(() -> System.out.println("  host heard: shake button clicked"));
        System.out.println("tap \"" + button.shakeTextView.getText() + "\"");
        button.performClick();
    }
}
