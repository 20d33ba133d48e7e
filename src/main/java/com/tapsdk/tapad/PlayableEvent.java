/*
 * The caller fills the builder's fields and collects params with put, and the event then takes the
 * builder's values.
 */
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

/** How a playable ad's screen closes: the action (skip, abort), why, and its params. */
public final class PlayableEvent {
    public final String action;
    public final String reason;
    public final Map<String, Object> params;

    public PlayableEvent(PlayableEventBuilder builder) {
        action = builder.action;
        reason = builder.reason;
        // The map is shared, not copied, so a later put on the builder also shows in the event.
        params = builder.params;
    }

    public static final class PlayableEventBuilder {
        public String action;
        public String reason;
        final Map<String, Object> params = new HashMap<>();

        /**
         * The value comes before the key, the reverse of Map.put, and the builder is returned for
         * chaining.
         */
        public PlayableEventBuilder put(Object value, String key) {
            params.put(key, value);
            return this;
        }
    }
}
