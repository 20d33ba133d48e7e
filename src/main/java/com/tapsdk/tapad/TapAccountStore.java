/*
 * Keeps the signed-in account's JSON in one shared field, read through getAccountJson.
 */
package com.tapsdk.tapad;

/** The signed-in account as JSON (with "openid"), or "" while no account is known. */
public final class TapAccountStore {
    /**
     * Volatile, so a write on one thread is seen by reads on other threads.
     */
    public static volatile String accountJson = "";

    public static String getAccountJson() {
        return accountJson;
    }
}
