package com.tapsdk.tapad;

public final class MainThreadExecutor {
    /** The outcome of an ad load. */
    public interface AdLoadCallback {
        void onSuccess(AdResponse response);

        void onFailure(Exception e);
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
