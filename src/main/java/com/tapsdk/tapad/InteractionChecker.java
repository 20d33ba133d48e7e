package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.InteractionInfo;

/** Reads an ad's button interaction. */
public final class InteractionChecker {

    /** Whether the button also takes the shake interaction. */
    public static boolean isInteractive(InteractionInfo info) {
        return info != null && info.shakeEnabled;
    }
}
