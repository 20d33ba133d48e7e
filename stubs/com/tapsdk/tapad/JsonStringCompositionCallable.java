/*
 * Stand-in for the bundled animation renderer's load from a JSON string (the renderer is not
 * rebuilt). Caching under the key is done by LottieCompositionFactory.cache.
 */
package com.tapsdk.tapad;

import java.util.concurrent.Callable;

public final class JsonStringCompositionCallable implements Callable<LottieResult<LottieComposition>> {
    private final String json;

    public JsonStringCompositionCallable(String json, String cacheKey) {
        this.json = json;
    }

    @Override
    public LottieResult<LottieComposition> call() {
        return LottieCompositionFactory.fromJson(json);
    }
}
