/*
 * Serializable ids that link an ad back to its bid. requestId, trackId and spaceId are fixed at
 * construction. data and extraData are public fields set later and stay null until then.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** The ids that tie an ad or an error back to its bid. */
public class TrackBackData implements Serializable {
    public final String requestId;
    public final String trackId;
    public final long spaceId;
    /** The bid's data that the ad's reports carry back. */
    public String data;

    public TrackBackData(String requestId, String trackId, long spaceId) {
        this.requestId = requestId;
        this.trackId = trackId;
        this.spaceId = spaceId;
    }
    /** Further bid data that the show report carries back. */
    public String extraData;
}
