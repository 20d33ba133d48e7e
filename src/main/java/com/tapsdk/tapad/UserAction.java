/*
 * Holds one player action as immutable fields: its type, time, amount and win status, all set once
 * by the constructor and never changed.
 */
package com.tapsdk.tapad;

/** One action of the player, reported to the ad service. */
public class UserAction {
    public final int actionType;
    public final long actionTime;
    public final long amount;
    public final int winStatus;

    public UserAction(int actionType, long actionTime, long amount, int winStatus) {
        this.actionType = actionType;
        this.actionTime = actionTime;
        this.amount = amount;
        this.winStatus = winStatus;
    }
}
