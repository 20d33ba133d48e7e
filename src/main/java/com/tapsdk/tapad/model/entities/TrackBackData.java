package com.tapsdk.tapad.model.entities;

/** The ids that tie an ad or an error back to its bid. */
public class TrackBackData {
    public final String requestId;
    public final String trackId;
    public final long spaceId;

    public TrackBackData(String requestId, String trackId, long spaceId) {
        this.requestId = requestId;
        this.trackId = trackId;
        this.spaceId = spaceId;
    }
}
