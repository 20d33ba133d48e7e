/*
 * Runs the same finishing check and immersive switch as ImmersiveTask, adding no behaviour of its
 * own.
 */
package com.tapsdk.tapad;

import android.app.Activity;

/** The same switch as ImmersiveTask, run later from the main looper when posting to the decor view failed. */
public final class ImmersiveRetryTask extends ImmersiveTask {
    public ImmersiveRetryTask(Activity activity) {
        super(activity);
    }
}
