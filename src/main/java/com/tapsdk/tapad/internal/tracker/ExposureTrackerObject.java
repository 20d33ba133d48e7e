/*
 * Reports an ad's exposure by requesting its URLs through AdMonitor.sendMonitor, with the view's
 * size and visible percent in the query and the tracker's headers attached. startTracking checks a
 * view before each draw and reports once, when at least half of it shows; report() sends at once
 * with no view info. captureViewInfo does the measuring and is also used by ViewTracker.
 */
package com.tapsdk.tapad.internal.tracker;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tapsdk.tapad.AdMonitor;
import com.tapsdk.tapad.model.entities.DynamicHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports an ad's exposure to its URLs (trackerData) with its headers, once tracking has started
 * on the ad's view and at least half of the view is on screen.
 */
public class ExposureTrackerObject implements Serializable {
    public ArrayList<String> trackerData = new ArrayList<>();
    public ArrayList<DynamicHeader> headers;
    /** Set when tracking starts on a view. */
    public boolean enabled;

    /** Watches the view while it is drawn and reports the first time half of it shows. */
    public void startTracking(View view) {
        enabled = true;
        ViewTreeObserver.OnPreDrawListener watcher = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Measured before the visibility check, so the report carries the same numbers
                // that passed it.
                Map<String, String> info = captureViewInfo(view);
                if (view.isShown() && Integer.parseInt(info.get("visible_percent")) >= 50) {
                    // Removed before reporting, so later draws cannot report the view again.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    report(trackerData, null, info);
                }
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(watcher);
    }

    /** Reports now to the tracker's URLs. */
    public void report() {
        report(trackerData, null, new HashMap<>());
    }

    /** Requests the URLs with the params and the view's info added to their query. */
    public void report(List<String> urls, Map<String, String> params, Map<String, String> viewInfo) {
        // viewInfo is copied first and params are added after it, so a param with the same key as
        // a view info entry wins.
        HashMap<String, String> query = new HashMap<>(viewInfo);
        if (params != null) {
            query.putAll(params);
        }
        AdMonitor.sendMonitor(urls, query, headers);
    }

    /** The view's size in pixels and the share of it on screen, in percent. */
    public static HashMap<String, String> captureViewInfo(View view) {
        Rect visible = new Rect();
        // Long arithmetic keeps width times height, and shown times 100, from overflowing int on
        // large views.
        long area = (long) view.getWidth() * view.getHeight();
        // When getGlobalVisibleRect returns false, no part of the view is on screen, and that
        // counts as 0 pixels.
        long shown = view.getGlobalVisibleRect(visible) ? (long) visible.width() * visible.height() : 0;
        HashMap<String, String> info = new HashMap<>();
        info.put("view_width", String.valueOf(view.getWidth()));
        info.put("view_height", String.valueOf(view.getHeight()));
        // Example: a 200 by 100 view with a 200 by 50 part on screen gives 10000 * 100 / 20000 =
        // 50. Integer division rounds down, and a view of zero size gives 0.
        info.put("visible_percent", String.valueOf(area > 0 ? shown * 100 / area : 0));
        return info;
    }
}
