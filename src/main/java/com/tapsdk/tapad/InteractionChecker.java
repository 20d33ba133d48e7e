/*
 * Reads an ad's interaction switches, treating a null info as all switches off.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.InteractionInfo;

/** Reads an ad's button interaction. */
public final class InteractionChecker {

    /** Whether the button also takes the shake interaction. */
    public static boolean isInteractive(InteractionInfo info) {
        return info != null && info.shakeEnabled;
    }

    /** Whether shake or tilt acts on the button: the interaction is on and it watches an axis. */
    public static boolean isEnabled(InteractionInfo info) {
        // Without the shake flag, no axis switch counts, even if it is set.
        if (!isInteractive(info)) {
            return false;
        }
        // Looks for any per-axis speed or degree switch, such as x_speed_enable or
        // z_degree_enable. The first true one ends the search.
        for (String axis : new String[]{"x", "y", "z"}) {
            if (info.getBoolean(axis + "_speed_enable") || info.getBoolean(axis + "_degree_enable")) {
                return true;
            }
        }
        return false;
    }

    /** Whether a tap on the ad's body area acts like the button. */
    public static boolean isActionAreaClickable(InteractionInfo info) {
        return info != null && info.actionAreaClickable;
    }
}
