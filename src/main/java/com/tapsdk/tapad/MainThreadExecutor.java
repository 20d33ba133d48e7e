package com.tapsdk.tapad;

public final class MainThreadExecutor {
    /** The outcome of an ad load. */
    public interface AdLoadCallback {
        void onSuccess(AdResponse response);

        void onFailure(Exception e);
    }
}
