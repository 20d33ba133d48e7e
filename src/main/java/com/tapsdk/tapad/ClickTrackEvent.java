package com.tapsdk.tapad;

/** A tap on an ad's "tap to view" button: the showing ad's click is reported. */
public final class ClickTrackEvent {
}
