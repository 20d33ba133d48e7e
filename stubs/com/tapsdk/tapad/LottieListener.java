package com.tapsdk.tapad;

/* Stand-in for the renamed animation renderer's result listener (the renderer is not rebuilt). */

/** Receives what a task delivers: a composition, or the failure of loading one. */
public interface LottieListener<T> {
    void onResult(T result);
}
