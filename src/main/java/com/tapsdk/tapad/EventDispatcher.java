/*
 * Runs a playable reward screen's trial countdown as a small state machine on the main-thread
 * handler. dispatch starts, pauses or stops a one-second tick. tick counts the time down, reports
 * each second to the listener and marks the reward earned. complete then moves the screen to its
 * completion stage. The latest instance with a listener sits in a static slot, so other classes
 * reach it through getInstance without holding a reference.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * A playable screen's reward controller. state: 0 until the game is ready, 1 while the trial's
 * countdown runs, 2 once the reward is earned (its time is played, or the game ends or lets the
 * player leave), 3 once completed: the completion page shows and the screen may close (closable).
 * ResumeEvent starts or resumes the countdown, PauseEvent pauses it, CancelAction stops it for good;
 * the listener shows each step on the screen. Used on the main thread.
 */
public final class EventDispatcher {
    private static volatile EventDispatcher current;

    /**
     * state and closable are public and volatile, so reads from other threads see the latest
     * stage.
     */
    public volatile int state;
    public volatile boolean closable;
    private final PlayableRewardPresenter listener;
    private final AdInfo adInfo;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable is kept in a field so that removeCallbacks can find the tick that was posted.
     */
    private final Runnable tick = this::tick;
    private int remainingMs;
    private boolean running;
    private boolean cancelled;

    public EventDispatcher(Activity activity, PlayableRewardPresenter listener, int durationMs, AdRequest adRequest,
                           AdInfo adInfo, TapAdConfig config) {
        this.listener = listener;
        this.adInfo = adInfo;
        this.remainingMs = durationMs;
        if (listener != null) {
            // Only an instance with a listener becomes current, so the listener-less instances
            // from getInstance never replace the showing screen.
            current = this;
        }
    }

    /** The controller of the playable screen showing now, else one with no screen that ignores events. */
    public static EventDispatcher getInstance() {
        EventDispatcher dispatcher = current;
        // With nothing current, each call returns a fresh listener-less instance, whose dispatch
        // drops everything except click tracking.
        return dispatcher != null ? dispatcher : new EventDispatcher(null, null, 0, null, null, null);
    }

    /** Takes a ResumeEvent, PauseEvent or CancelAction; a ClickTrackEvent reports the shown ad's click. */
    public void dispatch(Object event) {
        // Click tracking runs before the listener and cancel checks, so it still works on a
        // cancelled or listener-less instance.
        if (event instanceof ClickTrackEvent) {
            if (adInfo != null && adInfo.tapADTrackerObject != null) {
                adInfo.tapADTrackerObject.track(0);
            }
            return;
        }
        if (listener == null || cancelled) {
            return;
        }
        // The countdown starts only when no tick is pending and the reward is not yet earned
        // (state 0 or 1). A second resume while running does nothing, so ticks never double up.
        if (event instanceof ResumeEvent && state <= 1 && !running) {
            state = 1;
            running = true;
            handler.postDelayed(tick, 1000);
        } else if (event instanceof PauseEvent || event instanceof CancelAction) {
            running = false;
            handler.removeCallbacks(tick);
            if (event instanceof CancelAction) {
                cancelled = true;
                if (current == this) {
                    current = null;
                }
            }
        }
    }

    private void tick() {
        // Time is spent before the check. A 3000 ms trial shows 2, then 1, and the third tick
        // earns the reward.
        remainingMs -= 1000;
        if (state == 1 && remainingMs > 0) {
            // Rounds up to whole seconds, so 1500 ms left shows 2.
            listener.onCountdown((remainingMs + 999) / 1000);
            handler.postDelayed(tick, 1000);
            return;
        }
        running = false;
        // A completed screen (state 3) is left alone, so a late tick cannot pull it back to
        // earned.
        if (state <= 2) {
            state = 2;
            listener.onRewardEarned();
        }
    }

    /** From state 2: the trial is over, the completion page shows and the screen may close. */
    public void complete() {
        // Ignored unless the reward is earned. closable becomes true only after the listener has
        // shown completion.
        if (state != 2) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        state = 3;
        listener.onComplete();
        closable = true;
    }

    /** Resumes the countdown (the pair of PauseEvent). */
    public static final class ResumeEvent {
    }

    /** Pauses the countdown, such as while a dialog shows. */
    public static final class PauseEvent {
    }
}
