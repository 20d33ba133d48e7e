/*
 * Gives the code two places to run work: the main thread, through the executor field's post to
 * MainHandler's handler, and worker threads. ResultTask starts its callable on a private cached
 * pool as soon as it is built. addCallback then parks a second pool thread on the future and hands
 * the outcome to the caller's executor, so the callback never runs on the thread that waited.
 * runOnWorkerThread and runOnMainThread go through TaskExecutor, not this pool.
 */
package com.tapsdk.tapad;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public final class MainThreadExecutor {
    /** Runs its commands on the main thread. */
    public static final Executor executor = command -> MainHandler.getInstance().handler.post(command);

    /**
     * A cached pool, so each waiting addCallback holds a thread of its own, and idle threads are
     * reused.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    /** The outcome of an ad load. */
    public interface AdLoadCallback {
        void onSuccess(AdResponse response);

        void onFailure(Exception e);
    }

    /** Hears the result of a ResultTask. */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(Throwable throwable);
    }

    /** A callable that starts on a worker thread as soon as it is made. */
    public static final class ResultTask<T> {
        private final FutureTask<T> future;

        public ResultTask(Callable<T> callable) {
            future = new FutureTask<>(callable);
            // Work starts in the constructor, so the result may be ready before any callback is
            // added; future.get() then returns at once.
            WORKERS.execute(future);
        }

        /** The callback hears the result, or the failure, through the executor. */
        public void addCallback(Executor executor, ResultCallback<? super T> callback) {
            WORKERS.execute(() -> {
                try {
                    // Blocks this pool thread, not the caller's, until the callable finishes;
                    // every addCallback call waits on its own thread.
                    T result = future.get();
                    executor.execute(() -> callback.onSuccess(result));
                } catch (ExecutionException e) {
                    // Unwraps the callable's own exception, so the callback sees it rather than
                    // the ExecutionException around it.
                    executor.execute(() -> callback.onFailure(e.getCause()));
                } catch (InterruptedException e) {
                    executor.execute(() -> callback.onFailure(e));
                }
            });
        }
    }

    /** Runs the runnable on a worker thread. */
    public static void runOnWorkerThread(Runnable runnable) {
        TaskExecutor.defaultExecutor.execute(runnable);
    }

    /** Posts the runnable to the main thread. */
    public static void runOnMainThread(Runnable runnable) {
        TaskExecutor.post(runnable);
    }
}
