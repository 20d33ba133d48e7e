/*
 * Carries two untyped values together; each reader must cast them back to their real types.
 */
package com.tapsdk.tapad;

/** Two values handed on as one. */
public class ResultPair {
    public final Object first;
    public final Object second;

    public ResultPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
