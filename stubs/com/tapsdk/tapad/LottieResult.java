/* Stand-in for the renamed animation renderer's task result (the renderer is not rebuilt). */
package com.tapsdk.tapad;

/** What a composition callable ends with: a value or the exception it failed with. */
public final class LottieResult<V> {
    /** value */
    public final V a;
    /** exception */
    public final Throwable b;

    public LottieResult(V value) {
        a = value;
        b = null;
    }

    public LottieResult(Throwable exception) {
        a = null;
        b = exception;
    }
}
