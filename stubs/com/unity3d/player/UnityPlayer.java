/*
 * Stand-in for the Unity engine's player class (the engine is not rebuilt). It holds the activity
 * the engine runs in and logs the messages that the native layer sends to the engine's scripts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public final class UnityPlayer {

    public static Activity currentActivity;

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs, whereas the Unity engine calls the named method on the named GameObject.
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
