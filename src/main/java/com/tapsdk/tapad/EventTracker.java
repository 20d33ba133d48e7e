package com.tapsdk.tapad;

import android.util.Log;

import java.util.Map;

/** The component's analytics. No endpoint is named for these events, so they go to the log. */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackUiEvent(String posId, String requestId, String component, String sessionTag, String action, boolean flag) {
        logUiEvent(posId, requestId, component, sessionTag, action, "flag=" + flag);
    }

    public void trackUiEvent(String posId, String requestId, String component, String sessionTag, String action, long durationMs) {
        logUiEvent(posId, requestId, component, sessionTag, action, "duration=" + durationMs);
    }

    public void trackUiEvent(String posId, String requestId, String component, String sessionTag, String action,
                             String element, Map<String, Object> extra, long durationMs) {
        logUiEvent(posId, requestId, component, sessionTag, action,
                "element=" + element + " extra=" + extra + " duration=" + durationMs);
    }

    private static void logUiEvent(String posId, String requestId, String component, String sessionTag, String action, String detail) {
        Log.i("EventTracker", component + "/" + action + " " + detail + " session=" + sessionTag
                + " pos=" + posId + " request=" + requestId);
    }

    /** An event under its id, with its parameters. */
    public void trackEvent(String eventId, Map<String, Object> params) {
        Log.i("EventTracker", eventId + " " + params);
    }
}
