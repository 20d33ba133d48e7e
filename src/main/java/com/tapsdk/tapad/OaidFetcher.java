/*
 * Declares the callback that receives either an OaidError or the id, and builds errors for it.
 */
package com.tapsdk.tapad;

/** Fetches the OAID (the device's anonymous id on Chinese Android builds). */
public class OaidFetcher {
    public interface Callback {
        void onResult(OaidError error, String oaid);
    }

    public OaidError createError(int code, String message) {
        return new OaidError(code, message);
    }
}
