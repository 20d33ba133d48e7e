/*
 * Checks FocusScreenKeepAwakeHelper against a real UnityPlayerActivity window. It looks at the
 * keep-screen-on flag, a bright wake lock, a screen-off receiver, and the timers that reapply the
 * flag and the lock. Each test reads the window flags, Robolectric's latest wake lock and the
 * registered receivers after advancing the main looper. tearDown releases with a null activity, so
 * session state held by the helper does not carry into the next test.
 */
package com.zennoza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FocusScreenKeepAwakeHelperTest {

    private Application app;
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    @After
    public void tearDown() {
        FocusScreenKeepAwakeHelper.releaseStayAwake(null);
    }

    private int windowFlags() {
        return activity.getWindow().getAttributes().flags;
    }

    private boolean keepsScreenOn() {
        // Nonzero when the window's flags include FLAG_KEEP_SCREEN_ON.
        return (windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void acquireHoldsTheScreenAndReleaseUndoesIt() {
        // Turning the flag on through setKeepScreenOn also starts a session: the decor view flag,
        // a held wake lock and one receiver.
        FocusScreenKeepAwakeHelper.setKeepScreenOn(activity, true);
        assertTrue(keepsScreenOn());
        assertTrue(activity.getWindow().getDecorView().getKeepScreenOn());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        assertEquals("Focus:StayAwakeBright", shadowOf(lock).getTag());
        // Exactly one receiver, the session's, is registered with the application.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().size());

        FocusScreenKeepAwakeHelper.releaseStayAwake(activity);
        assertFalse(keepsScreenOn());
        assertFalse(lock.isHeld());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        // The burst scheduled by the acquire belongs to an old generation and does nothing.
        idle(20000);
        assertFalse(keepsScreenOn());
    }

    @Test
    public void screenOffDuringASessionShowsOverTheLockAndTakesTheLockAgain() {
        FocusScreenKeepAwakeHelper.acquireStayAwake(activity);
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // The broadcast reaches the session's receiver; idle(0) runs whatever it posts to the main
        // thread.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        int lockFlags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        assertEquals(lockFlags, windowFlags() & lockFlags);
        PowerManager.WakeLock again = ShadowPowerManager.getLatestWakeLock();
        // The screen-off handling takes a new lock and lets the first one go.
        assertNotSame(first, again);
        assertTrue(again.isHeld());
        assertFalse(first.isHeld());

        // Releasing the session takes the window off the lock screen again.
        FocusScreenKeepAwakeHelper.releaseStayAwake(activity);
        // The lock-screen flags are cleared along with the rest of the session.
        assertEquals(0, windowFlags() & lockFlags);
    }

    @Test
    public void aReleaseBeforeTheEnginesPostedAcquireRunsLeavesNothingHeld() throws InterruptedException {
        // Both calls come from another thread, so the acquire's window work is posted and only
        // runs at idle(0), after the release. The release must still win: no flag, no session, no
        // receiver and no held lock.
        Thread engine = new Thread(() -> {
            FocusScreenKeepAwakeHelper.acquireStayAwake(activity);
            FocusScreenKeepAwakeHelper.releaseStayAwake(activity);
        });
        engine.start();
        engine.join();
        idle(0);
        assertFalse(keepsScreenOn());
        assertFalse(FocusScreenKeepAwakeHelper.isAlwaysOnSessionActive());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        // Null is allowed, since no lock may ever have been created.
        assertTrue(ShadowPowerManager.getLatestWakeLock() == null || !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void periodicReapplyKeepsRunningAfterTheBurst() {
        FocusScreenKeepAwakeHelper.acquireStayAwake(activity);
        // 15000 ms runs past the burst; the flag and the lock are then removed by hand.
        idle(15000);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ShadowPowerManager.getLatestWakeLock().release();
        // 8000 ms later the periodic reapply has restored both.
        idle(8000);
        assertTrue(keepsScreenOn());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Ending the session stops the timer and the receiver; a reapply sets only the flag.
        FocusScreenKeepAwakeHelper.setAlwaysOnSessionActive(false);
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 16000 ms with the session off: no timer puts the flag back.
        idle(16000);
        assertFalse(keepsScreenOn());
        // A direct reapply still sets the flag even with no session.
        FocusScreenKeepAwakeHelper.reapplyKeepScreenOn(activity);
        assertTrue(keepsScreenOn());
    }
}
