package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.TrackBackData;

/**
 * A failed call to the ad service: the HTTP status or the service's error code, its message, a
 * text for the user (or, for an HTTP error, the answer's body) and the ids of the bid.
 */
public class ApiException extends RuntimeException {
    public final int code;
    public final String displayMessage;
    public final TrackBackData trackBackData;

    public ApiException(int code, String message, String displayMessage, TrackBackData trackBackData) {
        super(message);
        this.code = code;
        this.displayMessage = displayMessage;
        this.trackBackData = trackBackData;
    }
}
