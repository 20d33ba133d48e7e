/* Stand-in for the bundled animation renderer's task result (the renderer is not rebuilt). */
package com.tapsdk.tapad;

/** What a composition callable ends with: a value or the exception it failed with. */
public final class LottieResult<V> {
    public final V value;
    public final Throwable exception;

    public LottieResult(V value) {
        this.value = value;
        this.exception = null;
    }

    public LottieResult(Throwable exception) {
        this.value = null;
        this.exception = exception;
    }
}
