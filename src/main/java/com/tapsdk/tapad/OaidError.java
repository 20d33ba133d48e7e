/*
 * An immutable pair of a failure code and a message, handed to OaidFetcher.Callback.
 */
package com.tapsdk.tapad;

/** Why no OAID came. */
public class OaidError {
    public final int code;
    public final String message;

    public OaidError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
