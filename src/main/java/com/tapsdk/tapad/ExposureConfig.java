/*
 * Holds a screen's exposure rule and params, taken field by field from a builder. The builder's
 * public fields are set directly, and put adds params.
 */
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

/** When a screen counts as seen (the share of it on screen, for how long) and its params. */
public final class ExposureConfig {
    public final int visibilityPercent;
    public final long durationMillis;
    public final Map<String, Object> params;

    public ExposureConfig(ExposureConfigBuilder builder) {
        visibilityPercent = builder.visibilityPercent;
        durationMillis = builder.durationMillis;
        // The builder's map is shared rather than copied, so later puts on the builder also change
        // this config's params.
        params = builder.params;
    }

    public static final class ExposureConfigBuilder {
        public int visibilityPercent;
        public long durationMillis;
        final Map<String, Object> params = new HashMap<>();

        /**
         * The value comes before the key. A repeated key keeps its last value.
         */
        public ExposureConfigBuilder put(Object value, String key) {
            params.put(key, value);
            return this;
        }
    }
}
