/*
 * Unchecked, so it passes through callbacks and futures without a throws clause, carrying both ids
 * for tracking.
 */
package com.tapsdk.tapad;

/** The service answered a bid without any ad. */
public class NoAdException extends RuntimeException {
    public final String trackId;
    public final String requestId;

    public NoAdException(String trackId, String requestId) {
        // The message names only the request id; a null id shows as null.
        super("no ad (request " + requestId + ")");
        this.trackId = trackId;
        this.requestId = requestId;
    }
}
