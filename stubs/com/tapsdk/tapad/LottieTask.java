/*
 * Stand-in for the bundled animation renderer's load task (the renderer is not rebuilt). The
 * callable runs on a worker once the task is observed; its composition or failure is delivered to
 * the listeners on the main thread.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LottieTask<T> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Callers add to this set directly, and a result already in is not handed to a new listener,
     * while Lottie's addListener delivers it at once.
     */
    public final Set<LottieListener<T>> successListeners = new LinkedHashSet<>();
    private final Set<LottieListener<Throwable>> failureListeners = new LinkedHashSet<>();
    /** result, once the callable has ended */
    public volatile LottieResult<T> result;
    private final Callable<LottieResult<T>> callable;
    private Future<?> running;

    LottieTask(Callable<LottieResult<T>> callable) {
        this.callable = callable;
    }

    LottieTask(LottieResult<T> result) {
        this.callable = null;
        this.result = result;
    }

    /** Starts the callable if it has not run yet. */
    public synchronized void startTaskObserverIfNeeded() {
        if (running == null && result == null) {
            // The callable starts only when this is called; Lottie starts it as soon as the task
            // is made and only watches for its end.
            running = EXECUTOR.submit(() -> {
                LottieResult<T> result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    result = new LottieResult<>(e);
                }
                LottieResult<T> ended = result;
                new Handler(Looper.getMainLooper()).post(() -> deliver(ended));
            });
        }
    }

    /** Stops the callable when no success listener is left to receive its composition. */
    public synchronized void stopTaskObserverIfNeeded() {
        if (successListeners.isEmpty() && running != null && result == null) {
            running.cancel(true);
            running = null;
        }
    }

    /** Adds a failure listener; a failure that is already in reaches it at once. */
    public synchronized LottieTask<T> addFailureListener(LottieListener<Throwable> listener) {
        if (result != null && result.exception != null) {
            listener.onResult(result.exception);
        }
        failureListeners.add(listener);
        return this;
    }

    /** Removes a failure listener. */
    public synchronized LottieTask<T> removeFailureListener(LottieListener<Throwable> listener) {
        failureListeners.remove(listener);
        return this;
    }

    private void deliver(LottieResult<T> result) {
        ArrayList<LottieListener<T>> successes;
        ArrayList<LottieListener<Throwable>> failures;
        synchronized (this) {
            if (running == null) {
                return;
            }
            this.result = result;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
        }
        if (result.value != null) {
            for (LottieListener<T> listener : successes) {
                listener.onResult(result.value);
            }
        } else {
            for (LottieListener<Throwable> listener : failures) {
                listener.onResult(result.exception);
            }
        }
    }
}
