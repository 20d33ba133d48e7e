package com.tapsdk.tapad;

/** Receives a location (an android.location.Location) or the reason there is none. */
public interface LocationCallback extends Async.Callback<Object> {
}
