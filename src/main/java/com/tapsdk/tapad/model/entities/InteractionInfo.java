/*
 * Serializable settings for how a user acts on an ad. The free-form config map is read through two
 * lookups that never throw: a missing map or key yields false, or the caller's default.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;
import java.util.HashMap;

/** How the user acts on an ad's button. */
public class InteractionInfo implements Serializable {
    /** 1: the ad's app is downloaded in the component; otherwise the ad is opened. */
    public int interactionType;
    /** Whether shaking the device also acts on the button. */
    public boolean shakeEnabled;
    /** Whether a tap on the ad's body area acts like the button. */
    public boolean actionAreaClickable;
    /** The shake and tilt settings by key (x_speed_enable, x_speed, x_degree, ...), as text. */
    public HashMap<String, String> config;

    /** The setting as a flag: "true" or "1". */
    public boolean getBoolean(String key) {
        // A null map and a missing key both give null, which matches neither test, so the result
        // is false; "TRUE" counts, while "yes" does not.
        String value = config == null ? null : config.get(key);
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** The setting as a number, or def when it is missing or not a number. */
    public float getFloat(float def, String key) {
        try {
            // A null map or key throws NullPointerException, and text like "fast" throws
            // NumberFormatException; both are RuntimeExceptions, so each ends in def.
            return Float.parseFloat(config.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }
}
