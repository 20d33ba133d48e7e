/*
 * Forwards async results to an ad-load callback and casts each success value to AdResponse, so a
 * value of any other type throws ClassCastException; a null callback makes both methods no-ops.
 */
package com.tapsdk.tapad;

public final class CallbackAdapter implements Async.Callback {
    public final MainThreadExecutor.AdLoadCallback adLoadCallback;

    public CallbackAdapter(TapAdManager.AdManagerCallback adManagerCallback) {
        this.adLoadCallback = adManagerCallback;
    }

    @Override
    public void onSuccess(Object response) {
        if (adLoadCallback != null) {
            adLoadCallback.onSuccess((AdResponse) response);
        }
    }

    @Override
    public void onFailure(final Exception e) {
        if (adLoadCallback != null) {
            adLoadCallback.onFailure(e);
        }
    }
}
