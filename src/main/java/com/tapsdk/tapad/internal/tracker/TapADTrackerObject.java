/*
 * Keeps an ad's report URLs per event type and sends them with the shared headers. track does
 * nothing for a type that has no URLs. The exposure tracker is held here for the screens that
 * report exposure.
 */
package com.tapsdk.tapad.internal.tracker;

import com.tapsdk.tapad.AdMonitor;
import com.tapsdk.tapad.MonitorUrlHelper;
import com.tapsdk.tapad.model.entities.DynamicHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The ad's own tracker: its report URLs by event type (0: click), sent with its headers. */
public class TapADTrackerObject implements Serializable {
    public final HashMap<Integer, ArrayList<String>> urls = new HashMap<>();
    public ArrayList<DynamicHeader> headers;

    public void track(int type) {
        List<String> typeUrls = urls.get(type);
        if (typeUrls != null) {
            // The URLs for the type pass through MonitorUrlHelper.buildUrls first, and no extra
            // query params are added.
            AdMonitor.sendMonitor(MonitorUrlHelper.buildUrls(type, typeUrls), null, headers);
        }
    }

    /** Reports the ad's exposure once its view is seen; null when the ad has none. */
    public ExposureTrackerObject exposureTracker;
}
