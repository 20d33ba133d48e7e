/*
 * Stand-in for the bundled animation renderer's composition (the renderer is not rebuilt): only the
 * animation's size ("w", "h"), frame range ("ip", "op") and frame rate ("fr") are read from its
 * JSON; layers and shapes are not.
 */
package com.tapsdk.tapad;

import android.graphics.Rect;

import org.json.JSONException;
import org.json.JSONObject;

public final class LottieComposition {
    /** 0, 0, w, h */
    public final Rect bounds;
    final float startFrame;
    final float endFrame;
    final float frameRate;

    LottieComposition(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // Lottie scales w and h by the screen density; here they are raw, and a missing w, h, op
        // or fr throws.
        bounds = new Rect(0, 0, root.getInt("w"), root.getInt("h"));
        startFrame = (float) root.optDouble("ip", 0);
        endFrame = (float) root.getDouble("op");
        frameRate = (float) root.getDouble("fr");
    }

    /** The time from the first frame to the last, in milliseconds. */
    long durationMillis() {
        return (long) ((endFrame - startFrame) / frameRate * 1000);
    }
}
