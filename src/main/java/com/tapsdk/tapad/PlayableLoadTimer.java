/*
 * Both times are wall-clock milliseconds; an elapsed time comes from subtracting one of them from
 * System.currentTimeMillis().
 */
package com.tapsdk.tapad;

/** Times a playable page: from the moment its render type is set, and from the page's start. */
public class PlayableLoadTimer {
    public final String renderType;
    /**
     * Set as the timer is built, so the render type's time counts from construction.
     */
    public final long createdAt = System.currentTimeMillis();
    /** When the page started loading, 0 until then. */
    public volatile long pageStartedAt;

    public PlayableLoadTimer(String renderType) {
        this.renderType = renderType;
    }
}
