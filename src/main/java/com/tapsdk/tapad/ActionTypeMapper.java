package com.tapsdk.tapad;

/** Maps an action type to the state a click acts on: 0 no task, 1..5 the task's status, 6 installed. */
public final class ActionTypeMapper {

    /** Types outside 0..6 count as 0. */
    public static int map(int actionType) {
        return actionType >= 0 && actionType <= 6 ? actionType : 0;
    }

    /** Whether a click of this action type acts on a task with this status. */
    public static boolean matches(int actionType, int status) {
        return map(actionType) == status;
    }
}
