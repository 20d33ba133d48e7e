/*
 * Appends URL-encoded query parameters to a URL string.
 */
package com.tapsdk.tapad;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class UrlUtils {
    /** Appends the query parameters, encoded, to the url; a null or empty query leaves it as it is. */
    public static String appendQuery(String url, HashMap<?, ?> query) {
        if (query == null || query.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Uses & when the url already has a ?: "a?x=1" with {y: 2} gives "a?x=1&y=2".
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<?, ?> entry : query.entrySet()) {
            // Keys and values pass through String.valueOf, so a null becomes "null"; the order
            // follows the HashMap's iteration.
            sb.append(separator).append(Uri.encode(String.valueOf(entry.getKey())))
                    .append('=').append(Uri.encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return sb.toString();
    }
}
