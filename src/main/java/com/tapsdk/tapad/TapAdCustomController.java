/*
 * Answers the ad component's device-access questions with defaults that a subclass can override.
 */
package com.tapsdk.tapad;

/** What the host app lets the ad component read from the device; override to change it. */
public class TapAdCustomController {
    public boolean isCanUsePhoneState() {
        // Phone state is off unless a subclass allows it.
        return false;
    }

    /** The IMEI that the host hands in where the component may not read it itself. */
    public String getDevImei() {
        // Returns null, so no IMEI is handed in by default.
        return null;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }
}
