/*
 * Wakes the device screen and can return the app to the front. wakeScreen posts dismiss-keyguard,
 * turn-screen-on and show-when-locked flags to the current Unity activity's window on its UI
 * thread, then briefly takes a bright wake lock that causes wakeup. bringAppToForeground starts
 * the package's launch intent, and wakeScreenAndBringAppForward runs the two in that order. Each
 * step catches and logs its own errors, so a failure in one does not stop the next.
 */
package com.zennoza.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

/**
 * Native 层点亮 + 前台。
 */
public final class FocusScreenWakeHelper {

    private static final String TAG = "FocusScreenWake";

    private static final int FLAG_DISMISS_KEYGUARD = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    private static final int FLAG_TURN_SCREEN_ON = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
    private static final int FLAG_SHOW_WHEN_LOCKED = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;

    private FocusScreenWakeHelper() {
    }

    /** 从后台拉回应用的启动 Activity。 */
    public static void bringAppToForeground(Context ctx) {
        try {
            // The package manager returns null when the package has no launch intent, and then
            // nothing is started.
            Intent intent = ctx.getPackageManager()
                    .getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) {
                return;
            }
            // NEW_TASK lets a non-activity context start the activity, and REORDER_TO_FRONT moves
            // an existing instance forward instead of stacking a new one.
            intent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ctx.startActivity(intent);
        } catch (Throwable t) {
            Log.w(TAG, "bringAppToForeground: " + t.getMessage());
        }
    }

    public static void wakeScreen(Context ctx) {
        // 仅窗口标志 + WakeLock；不在此处拉起 Activity。
        try {
            // When currentActivity is null the window step is skipped and only the wake lock part
            // runs.
            final Activity act = UnityPlayer.currentActivity;
            if (act != null) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Window w = act.getWindow();
                            w.addFlags(
                                    FLAG_DISMISS_KEYGUARD
                                    | FLAG_TURN_SCREEN_ON
                                    | FLAG_SHOW_WHEN_LOCKED);
                        } catch (Throwable t2) {
                            Log.w(TAG, "window flags: " + t2.getMessage());
                        }
                    }
                });
            }
        } catch (Throwable t) {
            Log.w(TAG, "wakeScreen activity: " + t.getMessage());
        }

        try {
            PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            int levelAndFlags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE;
            // The lock is acquired with a 5000 ms timeout and released right away.
            // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time, and ON_AFTER_RELEASE
            // restarts the screen timeout on release.
            PowerManager.WakeLock wl =
                    pm.newWakeLock(levelAndFlags, "Focus:CompleteWake");
            wl.acquire(5000L);
            if (wl.isHeld()) {
                wl.release();
            }
        } catch (Throwable t) {
            Log.w(TAG, "wakeLock: " + t.getMessage());
        }
    }

    public static void wakeScreenAndBringAppForward(Context ctx) {
        wakeScreen(ctx);
        bringAppToForeground(ctx);
    }
}
