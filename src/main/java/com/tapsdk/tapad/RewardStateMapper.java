/*
 * Turns a controller state number into the reward string a playable screen reports.
 */
package com.tapsdk.tapad;

/** The reward state a playable screen reports for its controller's state (EventDispatcher). */
public final class RewardStateMapper {

    /** 1 while the trial runs: not rewarded; 2 and 3, once its time is played: rewarded. */
    public static String map(int state) {
        // Any state of 2 or more counts as rewarded, so states above 3 do too; 1, 0 and negatives
        // do not.
        return state >= 2 ? "rewarded" : "not_rewarded";
    }
}
