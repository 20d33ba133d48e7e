/*
 * Keeps one activity's screen on for an always-on session by combining window keep-screen-on
 * flags, a bright screen wake lock, a screen on/off broadcast receiver and repeated reapplication.
 * All state is static: the bound activity, the session flag, the held lock, the receiver and a
 * generation counter. acquireStayAwake starts the session on the UI thread. releaseStayAwake ends
 * it by bumping the generation, stopping the timer and the receiver, dropping the lock and
 * clearing the window flags. Each delayed task compares the generation it captured with the
 * current one and returns once a later acquire or release has changed it.
 */
package com.zennoza.unity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕常亮：窗口 KEEP_SCREEN_ON + WakeLock + 广播感知 + 多次补刷。
 */
public final class FocusScreenKeepAwakeHelper {

    private static final String TAG = "FocusKeepAwake";
    /**
     * Main-looper handler on which every delayed reapply, one-shot or periodic, is posted and run.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The periodic runnable that is currently scheduled, kept so stopPeriodicReapply can remove
     * it; null when none is scheduled.
     */
    private static Runnable sPeriodicReapply;
    private static final long PERIODIC_REAPPLY_MS = 8000;

    /**
     * Activity the session is bound to; it is set on the caller's thread, cleared by release, and
     * read by the receiver, the periodic task and unregisterScreenReceiver.
     */
    private static Activity sBoundActivity;
    /** 用户在「进入常亮」后、未「退出常亮」前为 true；用于广播与补刷 */
    private static boolean sAlwaysOnSessionActive;
    /**
     * The single lock this class holds, or null when none is held.
     */
    private static PowerManager.WakeLock sStayAwakeLock;
    /** 每次 Acquire/Release 递增，用于取消上一轮未执行的补刷 */
    private static int sReapplyGeneration;
    /**
     * At most one receiver is registered at a time, because registerScreenReceiver unregisters the
     * previous one first.
     */
    private static BroadcastReceiver sScreenReceiver;

    private FocusScreenKeepAwakeHelper() {
    }

    /**
     * The activity is bound on the caller's thread, but all session state changes run on the UI
     * thread. Null does nothing. A posted acquire whose activity is no longer bound, because a
     * release or another acquire came first, does nothing.
     */
    public static void acquireStayAwake(final Activity activity) {
        if (activity == null) {
            return;
        }
        sBoundActivity = activity;
        Runnable r = () -> {
            if (sBoundActivity != activity) {
                return;
            }
            Log.i(TAG, "acquireStayAwake");
            sAlwaysOnSessionActive = true;
            applyInternal(activity, true);
            acquireStayAwakeLock(activity);
            registerScreenReceiver(activity);
            // The generation is bumped before the periodic reapply captures it.
            int generation = ++sReapplyGeneration;
            startPeriodicReapply(activity);
            scheduleReapply(activity, generation);
        };
        // On the main thread the session starts synchronously; on any other thread it is posted to
        // the activity's UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            activity.runOnUiThread(r);
        }
    }

    static void acquireStayAwakeLock(Activity activity) {
        try {
            // Dropping the previous lock first keeps at most one lock held, and the fresh lock's
            // ACQUIRE_CAUSES_WAKEUP takes effect again on acquire.
            releaseStayAwakeLockOnly();
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            int wakeFlag = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE;
            PowerManager.WakeLock lock = pm.newWakeLock(wakeFlag, "Focus:StayAwakeBright");
            // With reference counting off, a single release frees the lock however it was
            // acquired.
            lock.setReferenceCounted(false);
            // No timeout is given, so the lock stays held until releaseStayAwakeLockOnly releases
            // it.
            lock.acquire();
            sStayAwakeLock = lock;
            Log.i(TAG, "wakeLock acquired SCREEN_BRIGHT");
        } catch (Throwable t) {
            // On failure the old lock is already gone and sStayAwakeLock stays null, so the next
            // ensureWakeLockHeld call tries again.
            Log.w(TAG, "wakeLock acquire failed: " + t.getMessage());
        }
    }

    /**
     * Sets both the window flag and the decor view flag. Turning off also clears the lock-screen
     * flags that a screen-off broadcast added. Errors are swallowed so that broadcast and timer
     * callers never throw.
     */
    static void applyInternal(Activity a, boolean on) {
        try {
            Window w = a.getWindow();
            if (w == null) {
                return;
            }
            if (on) {
                w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
            View decor = w.getDecorView();
            if (decor != null) {
                decor.setKeepScreenOn(on);
            }
        } catch (Throwable ignored) {
        }
    }

    static Handler mainHandler() {
        return MAIN;
    }

    static void ensureWakeLockHeld(Activity activity) {
        try {
            // Reacquires only when no lock is held, so the frequent reapplies do not replace a
            // working lock.
            if (sStayAwakeLock != null && sStayAwakeLock.isHeld()) {
                return;
            }
            acquireStayAwakeLock(activity);
        } catch (Throwable ignored) {
        }
    }

    static boolean isAlwaysOnSessionActive() {
        return sAlwaysOnSessionActive;
    }

    static Activity getBoundActivity() {
        return sBoundActivity;
    }

    static int getReapplyGeneration() {
        return sReapplyGeneration;
    }

    static void onScreenIntent(Activity activity, String action) {
        // Broadcasts outside a session are ignored, including ones that arrive after
        // setAlwaysOnSessionActive(false).
        if (!sAlwaysOnSessionActive || activity == null) {
            return;
        }
        Log.i(TAG, "screen broadcast " + action);
        applyInternal(activity, true);
        ensureWakeLockHeld(activity);
        // On screen off the window also gets show-when-locked and turn-screen-on. The lock is then
        // replaced even if one was held, so its wakeup flag fires again.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            try {
                Window w = activity.getWindow();
                if (w != null) {
                    w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                }
            } catch (Throwable ignored) {
            }
            acquireStayAwakeLock(activity);
        }
    }

    /**
     * Reasserts only the window flags and leaves session state, the lock and the timers alone.
     */
    public static void reapplyKeepScreenOn(final Activity activity) {
        if (activity == null) {
            return;
        }
        Runnable r = () -> applyInternal(activity, true);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            activity.runOnUiThread(r);
        }
    }

    static void registerScreenReceiver(Activity activity) {
        unregisterScreenReceiver();
        try {
            Context app = activity.getApplicationContext();
            // The receiver prefers the bound activity. When none is bound it casts the receiving
            // context to an activity and drops the broadcast if that cast throws.
            sScreenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    Activity a = getBoundActivity();
                    if (a == null) {
                        try {
                            a = (Activity) context;
                        } catch (Throwable ignored) {
                            return;
                        }
                    }
                    onScreenIntent(a, intent.getAction());
                }
            };
            // Screen on and off broadcasts reach only receivers registered at runtime like this
            // one, not manifest receivers.
            IntentFilter f = new IntentFilter();
            f.addAction(Intent.ACTION_SCREEN_ON);
            f.addAction(Intent.ACTION_SCREEN_OFF);
            // From API 33 a runtime receiver must declare whether it is exported; system
            // broadcasts still reach a not-exported receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                app.registerReceiver(sScreenReceiver, f, Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(sScreenReceiver, f);
            }
            Log.i(TAG, "screen receiver registered");
        } catch (Throwable t) {
            Log.w(TAG, "screen receiver register failed: " + t.getMessage());
        }
    }

    public static void releaseStayAwake(Activity activity) {
        Log.i(TAG, "releaseStayAwake");
        // Bumping the generation first makes every pending one-shot reapply and the periodic task
        // return when it next runs. For example, generation 5 becomes 6, and each task that
        // captured 5 stops.
        sReapplyGeneration++;
        sAlwaysOnSessionActive = false;
        stopPeriodicReapply();
        // The receiver is unregistered before sBoundActivity is cleared, because
        // unregisterScreenReceiver gets its application context from the bound activity.
        unregisterScreenReceiver();
        releaseStayAwakeLockOnly();
        sBoundActivity = null;
        if (activity == null) {
            return;
        }
        // Only clearing the window flags is posted to the UI thread; the rest of the teardown has
        // already run on the caller's thread.
        Runnable r = () -> applyInternal(activity, false);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            activity.runOnUiThread(r);
        }
    }

    static void releaseStayAwakeLockOnly() {
        if (sStayAwakeLock == null) {
            return;
        }
        try {
            if (sStayAwakeLock.isHeld()) {
                sStayAwakeLock.release();
            }
        } catch (Throwable ignored) {
        }
        // The field is cleared even if release threw, so the next acquire starts from a fresh
        // lock.
        sStayAwakeLock = null;
    }

    static void scheduleReapply(final Activity activity, final int generation) {
        // Nine one-shot posts run between 0 and 15000 ms after the acquire. Each checks the
        // generation and the session flag, so a later acquire or release silences the remaining
        // ones.
        long[] delays = { 0L, 80L, 200L, 500L, 1000L, 2000L, 5000L, 10000L, 15000L };
        for (long d : delays) {
            MAIN.postDelayed(() -> {
                if (generation != sReapplyGeneration || !sAlwaysOnSessionActive) {
                    return;
                }
                applyInternal(activity, true);
                ensureWakeLockHeld(activity);
            }, d);
        }
    }

    /**
     * Turning the session off stops the periodic task and the receiver but leaves the generation,
     * lock, window flags and bound activity as they are; turning it on starts nothing.
     */
    public static void setAlwaysOnSessionActive(boolean active) {
        sAlwaysOnSessionActive = active;
        Log.i(TAG, "setAlwaysOnSessionActive=" + active);
        if (!active) {
            stopPeriodicReapply();
            unregisterScreenReceiver();
        }
    }

    public static void setKeepScreenOn(Activity a, boolean on) {
        if (a == null) {
            return;
        }
        if (on) {
            acquireStayAwake(a);
        } else {
            releaseStayAwake(a);
        }
    }

    static void startPeriodicReapply(final Activity fallbackActivity) {
        stopPeriodicReapply();
        // Captures the generation as it stands at start. acquireStayAwake bumps it just before
        // this call, so the task stays live until the next acquire or release.
        final int gen = sReapplyGeneration;
        sPeriodicReapply = new Runnable() {
            @Override
            public void run() {
                if (gen != getReapplyGeneration() || !isAlwaysOnSessionActive()) {
                    return;
                }
                // Uses the activity bound at run time, and falls back to the one passed at start
                // only when none is bound.
                Activity a = getBoundActivity() != null ? getBoundActivity() : fallbackActivity;
                if (a == null) {
                    return;
                }
                applyInternal(a, true);
                ensureWakeLockHeld(a);
                // Reposts the same instance every 8000 ms, so removeCallbacks in
                // stopPeriodicReapply cancels the next run.
                mainHandler().postDelayed(this, PERIODIC_REAPPLY_MS);
            }
        };
        MAIN.postDelayed(sPeriodicReapply, PERIODIC_REAPPLY_MS);
    }

    static void stopPeriodicReapply() {
        if (sPeriodicReapply != null) {
            MAIN.removeCallbacks(sPeriodicReapply);
            sPeriodicReapply = null;
        }
    }

    static void unregisterScreenReceiver() {
        if (sScreenReceiver == null) {
            return;
        }
        try {
            // Unregistering needs the bound activity's application context; the field is set to
            // null afterwards either way.
            Context app = sBoundActivity != null
                ? sBoundActivity.getApplicationContext()
                : null;
            if (app != null) {
                app.unregisterReceiver(sScreenReceiver);
            }
        } catch (Throwable ignored) {
        }
        sScreenReceiver = null;
    }
}
