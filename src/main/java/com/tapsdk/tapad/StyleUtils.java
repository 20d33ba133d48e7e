/*
 * Defines the three interstitial style ids and the checks that decide what each style shows,
 * logging an unknown id the first time it is checked.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * The interstitial styles: 0 the plain card, 1 with the app's rating shown by the style, 2 with a
 * compact rating row (filled when there are no tags) and the pause bubble over videos.
 */
public final class StyleUtils {
    public static final int PLAIN = 0;
    public static final int RATED = 1;
    public static final int COMPACT_WITH_BUBBLE = 2;
    /**
     * Unknown ids already logged; the set is kept for the life of the process.
     */
    private static final Set<Integer> reported = new HashSet<>();

    /** Checks the style before it is used; an unknown style is logged once. */
    public static void prepareStyle(int styleId) {
        // add returns false for an id already in the set, so style 5 is logged on its first check
        // and passes silently on every later one.
        if (!isKnown(styleId) && reported.add(styleId)) {
            TapADLogger.e("StyleUtils: unknown interstitial style " + styleId);
        }
    }

    /** Readies the style before its first layout. */
    public static void initStyle(int styleId) {
        // Does nothing beyond prepareStyle.
        prepareStyle(styleId);
    }

    public static boolean isKnown(int styleId) {
        // Only 0, 1 and 2 count as known.
        return styleId >= PLAIN && styleId <= COMPACT_WITH_BUBBLE;
    }

    /** Whether the style shows the rating itself (else its compact row is filled by the manager). */
    public static boolean hasRating(int styleId) {
        return styleId == RATED;
    }

    public static boolean supportsPauseBubble(int styleId) {
        return styleId == COMPACT_WITH_BUBBLE;
    }
}
