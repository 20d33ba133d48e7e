package com.tapsdk.tapad;

/** Receives the service's answer to a user-activity report, on the main thread. */
public interface TapAdManager$ReportCallback extends Async.Callback<ReportResult> {
}
