package com.tapsdk.tapad;

/** Stands for the recorder of an interstitial's touches: the manager makes one but registers it nowhere. */
public final class InteractionRecorder {
}
