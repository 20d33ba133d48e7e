/*
 * Checks that FocusScreenWakeHelper, given only the application, reaches the window of the
 * activity set up here. It sets the flags to dismiss the keyguard, turn the screen on and show
 * over the lock screen. It takes a wake lock tagged Focus:CompleteWake that is no longer held once
 * the looper has run, and it starts the launcher gate with FLAG_ACTIVITY_REORDER_TO_FRONT.
 */
package com.zennoza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FocusScreenWakeHelperTest {

    @After
    public void tearDown() {
        // The activity's setup sets this static field, so it is cleared to keep it from reaching
        // other tests.
        UnityPlayer.currentActivity = null;
    }

    @Test
    public void wakesTheScreenAndBringsTheLaunchActivityForward() {
        Application app = RuntimeEnvironment.getApplication();
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // Drops the start that setupActivity recorded, so the next started activity is the
        // helper's.
        shadowOf(app).clearNextStartedActivities();

        FocusScreenWakeHelper.wakeScreenAndBringAppForward(app);
        // Runs the work the helper posted to the main thread before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        int wanted = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        assertEquals(wanted, activity.getWindow().getAttributes().flags & wanted);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("Focus:CompleteWake", shadowOf(lock).getTag());
        // By the time the looper is idle the lock has been released again.
        assertFalse(lock.isHeld());
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), front.getComponent().getClassName());
        // REORDER_TO_FRONT brings an existing PrivacyActivity forward instead of stacking a new
        // one.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
