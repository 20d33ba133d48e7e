/*
 * Integer codes for the DeviceId strategies. nameOf turns a code into its constant's name and
 * returns UNKNOWN for any other value, such as 0.
 */
package com.tapsdk.tapad;

/** The strategies a DeviceId is made by. */
public final class DeviceIdType {
    public static final int ADVERTISING_ID = 1;
    public static final int OPEN_UDID = 2;

    public static String nameOf(int type) {
        switch (type) {
            case ADVERTISING_ID:
                return "ADVERTISING_ID";
            case OPEN_UDID:
                return "OPEN_UDID";
            default:
                return "UNKNOWN";
        }
    }
}
