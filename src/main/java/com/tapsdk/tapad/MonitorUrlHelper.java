/*
 * Fills an ad's monitor URL templates by plain text replacement.
 */
package com.tapsdk.tapad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** Fills in an ad's monitor URLs before they are requested. */
public final class MonitorUrlHelper {

    /** The non-empty URLs, with __TYPE__ replaced by the event type (0: click) and __TS__ by the time in ms. */
    public static ArrayList<String> buildUrls(int type, List<String> urls) {
        ArrayList<String> built = new ArrayList<>();
        if (urls != null) {
            // One timestamp for the whole batch, so every URL from one call carries the same
            // __TS__.
            String now = String.valueOf(System.currentTimeMillis());
            for (String url : urls) {
                // Null and empty entries are dropped, and a null list yields an empty list, never
                // null.
                if (!TextUtils.isEmpty(url)) {
                    // For example, type 2 turns a=__TYPE__&t=__TS__ into a=2&t= followed by the
                    // current milliseconds.
                    built.add(url.replace("__TYPE__", String.valueOf(type)).replace("__TS__", now));
                }
            }
        }
        return built;
    }
}
