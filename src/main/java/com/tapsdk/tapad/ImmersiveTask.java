/*
 * A Runnable that turns on immersive mode for its activity when it runs.
 */
package com.tapsdk.tapad;

import android.app.Activity;

/**
 * Switches an activity to immersive full screen (bars hidden, content into the display cutout)
 * once it runs, unless the activity is finishing by then.
 */
public class ImmersiveTask implements Runnable {
    public final Activity activity;

    public ImmersiveTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The check happens at run time rather than when the task is posted, since the activity
        // may start finishing in between. A null activity does nothing.
        if (activity != null && !activity.isFinishing()) {
            LayoutHelper.WindowHelper.setImmersive(activity, true);
        }
    }
}
