/*
 * Stand-in for the bundled animation renderer's composition factory (the renderer is not
 * rebuilt): makes load tasks and keeps loaded compositions by cache key.
 */
package com.tapsdk.tapad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public final class LottieCompositionFactory {
    private static final Map<String, LottieComposition> CACHE = new ConcurrentHashMap<>();

    private LottieCompositionFactory() {
    }

    /**
     * A task for the callable; with a cache key, a composition already loaded under the key is
     * handed out at once, and one the callable loads is kept under it.
     */
    public static LottieTask<LottieComposition> cache(String cacheKey, Callable<LottieResult<LottieComposition>> callable) {
        LottieComposition cached = cacheKey == null ? null : CACHE.get(cacheKey);
        if (cached != null) {
            return new LottieTask<>(new LottieResult<>(cached));
        }
        // Two loads of one key that start before either ends each run the callable here; Lottie
        // hands both the single task already in flight.
        return new LottieTask<>(() -> {
            LottieResult<LottieComposition> result = callable.call();
            if (cacheKey != null && result.value != null) {
                CACHE.put(cacheKey, result.value);
            }
            return result;
        });
    }

    /** Reads a composition from its JSON text. */
    static LottieResult<LottieComposition> fromJson(String json) {
        try {
            return new LottieResult<>(new LottieComposition(json));
        } catch (Exception e) {
            return new LottieResult<>(e);
        }
    }

    /** Reads a composition from a stream of UTF-8 JSON and closes the stream. */
    static LottieResult<LottieComposition> fromStream(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return fromJson(out.toString(StandardCharsets.UTF_8.name()));
        }
    }
}
