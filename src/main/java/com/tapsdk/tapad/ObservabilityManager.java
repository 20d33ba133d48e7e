/*
 * Each track method copies the caller's extra map, adds its own keys, wraps everything with
 * EventBuilder and sends it through reportEvent, which drops it while enabled is false. The single
 * instance is shared, so turning enabled off silences every ad screen at once.
 */
package com.tapsdk.tapad;

import java.util.HashMap;

/** The ad screens' observability events, reported through EventTracker while enabled. */
public final class ObservabilityManager {
    private static final ObservabilityManager INSTANCE = new ObservabilityManager();
    /**
     * Volatile, so a switch made on one thread is seen by reports on other threads; it is checked
     * per event.
     */
    public volatile boolean enabled = true;

    public static ObservabilityManager getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String eventId, HashMap<String, Object> event) {
        if (enabled) {
            EventTracker.getInstance().trackEvent(eventId, event);
        }
    }

    /** The ad was closed: closeType (such as "manual") through source (such as "close_button"). */
    public void trackAdClose(String trackData, String trackId, AdType adType, String closeType, String source,
                             HashMap<String, Object> extra) {
        // Copied so the caller's map stays unchanged; extra must not be null, because HashMap's
        // copy constructor throws on null. The keys put below replace any keys of the same name in
        // extra.
        HashMap<String, Object> params = new HashMap<>(extra);
        params.put("close_type", closeType);
        params.put("close_source", source);
        reportEvent("ad_close", new EventBuilder().setTrackData(trackData).setTrackId(trackId).setAdType(adType)
                .setParams(params).build());
    }

    public void trackAdShow(String trackData, String trackId, AdType adType, String extraData, HashMap<String, Object> extra) {
        HashMap<String, Object> params = new HashMap<>(extra);
        // extra_data goes in last, replacing any extra_data in the map passed in.
        params.put("extra_data", extraData);
        reportEvent("ad_show", new EventBuilder().setTrackData(trackData).setTrackId(trackId).setAdType(adType)
                .setParams(params).build());
    }

    public void trackRenderInfo(String trackData, String trackId, HashMap<String, Object> extra) {
        // Unlike the other methods, it sets no ad type and passes extra on without copying it.
        reportEvent("render_info", new EventBuilder().setTrackData(trackData).setTrackId(trackId).setParams(extra).build());
    }
}
