/*
 * Runs a Callable on a background executor and hands its outcome to the main thread. Task.execute
 * calls the callable on the given executor. Through post, it then passes either the result or the
 * thrown exception to the callback.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Runs the component's work off the main thread and hands results back to it. */
public final class TaskExecutor {
    /**
     * A cached pool: threads are made as needed and reused, with no upper bound on their number.
     */
    public static final Executor defaultExecutor = Executors.newCachedThreadPool();

    /** Runs the runnable on the main thread. */
    public static void post(Runnable runnable) {
        // Makes a new Handler on the main looper for each call; runnables posted this way run in
        // order on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Task<T> {
        private final Callable<T> callable;

        public Task(Callable<T> callable) {
            this.callable = callable;
        }

        /** Calls the callable on the executor and tells the callback, on the main thread, how it ended. */
        public void execute(Executor executor, Async.Callback<? super T> callback) {
            executor.execute(() -> {
                try {
                    T result = callable.call();
                    post(() -> callback.onSuccess(result));
                } catch (Exception e) {
                    post(() -> callback.onFailure(e));
                }
            });
        }
    }
}
