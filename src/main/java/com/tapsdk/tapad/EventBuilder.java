/*
 * Collects an event's fields into one map through chained setters. A later put wins on a key
 * clash, so params set last may overwrite track_data, track_id or ad_type.
 */
package com.tapsdk.tapad;

import java.util.HashMap;

/** Builds an observability event: the ad's track data, track id and type, then the params. */
public final class EventBuilder {
    private final HashMap<String, Object> event = new HashMap<>();

    public EventBuilder setTrackData(String trackData) {
        event.put("track_data", trackData);
        return this;
    }

    public EventBuilder setTrackId(String trackId) {
        event.put("track_id", trackId);
        return this;
    }

    public EventBuilder setAdType(AdType adType) {
        // A null type is stored as a null value under ad_type rather than left out.
        event.put("ad_type", adType != null ? adType.name() : null);
        return this;
    }

    public EventBuilder setParams(HashMap<String, Object> params) {
        if (params != null) {
            event.putAll(params);
        }
        return this;
    }

    public HashMap<String, Object> build() {
        // Returns a copy, so later setter calls do not change an event already built.
        return new HashMap<>(event);
    }
}
