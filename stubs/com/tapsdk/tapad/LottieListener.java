/* Stand-in for the bundled animation renderer's result listener (the renderer is not rebuilt). */
package com.tapsdk.tapad;

/** Receives what a task delivers: a composition, or the failure of loading one. */
public interface LottieListener<T> {
    void onResult(T result);
}
