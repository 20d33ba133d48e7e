/*
 * customParams is the only state that changes after construction, and it is guarded by this
 * object's lock. track copies it under the lock, then merges the extra and sends the event outside
 * the lock, so the EventTracker call never holds it. Every event carries the milliseconds since
 * the tracker was built.
 */
package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks one playable page: its start, its load errors and what the page's exit API reports, each
 * with the custom params the view adds (render type, WebView load time). Events go through
 * EventTracker's UI events, component = the ad type, session = the track id.
 */
public class PlayablePageTracker {
    public final long startTime = System.currentTimeMillis();
    public final String requestId;
    public final String trackId;
    public final String adType;
    private final Map<String, Object> customParams = new HashMap<>();

    public PlayablePageTracker(String requestId, String trackId, String adType) {
        this.requestId = requestId;
        this.trackId = trackId;
        this.adType = adType;
    }

    public synchronized void addCustomParams(Map<String, Object> params) {
        customParams.putAll(params);
    }

    public void trackPageStarted(String url) {
        track("page_started", url, null);
    }

    public void trackError(String description, int errorCode, String failingUrl) {
        Map<String, Object> extra = new HashMap<>();
        // Passed as extra, so these values replace any custom params named error_code or
        // error_msg.
        extra.put("error_code", errorCode);
        extra.put("error_msg", description);
        track("page_error", failingUrl, extra);
    }

    /** Reports an action on the page's element (a URL, an event type) with the custom params and extra. */
    public void track(String action, String element, Map<String, Object> extra) {
        Map<String, Object> params;
        synchronized (this) {
            // Copied, so a later addCustomParams cannot change the map after it is handed to
            // EventTracker.
            params = new HashMap<>(customParams);
        }
        if (extra != null) {
            // Keys in extra win over custom params of the same name.
            params.putAll(extra);
        }
        // The first argument is always null here; the last is, for example, 1500 for an event 1.5
        // seconds after the tracker was made.
        EventTracker.getInstance().trackUiEvent(null, requestId, adType, trackId, action, element, params,
                System.currentTimeMillis() - startTime);
    }
}
