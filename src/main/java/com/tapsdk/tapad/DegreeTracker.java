/*
 * Detects a tilt from raw accelerometer readings. It turns each reading into the angle between
 * every axis and gravity, takes the first usable reading as the start, and reports the gesture
 * once an enabled axis has moved its configured number of degrees from there. Reconfiguring or
 * resetting forgets the start.
 */
package com.tapsdk.tapad;

/**
 * A tilt: the angle between an enabled axis and gravity (0..180 degrees) moves by at least that
 * axis's degrees from the first reading.
 */
public class DegreeTracker implements Detector {
    private final boolean[] enabled = new boolean[3];
    private final float[] degrees = new float[3];
    private double[] start;

    /**
     * Clears the start, so the next reading becomes the new start.
     */
    public void configure(boolean xEnabled, boolean yEnabled, boolean zEnabled, float xDeg, float yDeg, float zDeg) {
        enabled[0] = xEnabled;
        enabled[1] = yEnabled;
        enabled[2] = zEnabled;
        degrees[0] = xDeg;
        degrees[1] = yDeg;
        degrees[2] = zDeg;
        reset();
    }

    @Override
    public boolean onReading(float x, float y, float z) {
        double gravity = Math.sqrt((double) x * x + (double) y * y + (double) z * z);
        // An all-zero reading gives no direction; it is skipped and is not taken as the start.
        if (gravity == 0) {
            return false;
        }
        // Each angle is the acos of the axis's share of gravity. Lying flat, (0, 0, 9.8) gives 90,
        // 90 and 0 degrees. Tilted to (0, 6.93, 6.93), it gives 90, 45 and 45, so z with 30
        // degrees set fires, since |45 − 0| >= 30.
        double[] angles = {Math.toDegrees(Math.acos(x / gravity)), Math.toDegrees(Math.acos(y / gravity)),
                Math.toDegrees(Math.acos(z / gravity))};
        if (start == null) {
            start = angles;
            return false;
        }
        for (int i = 0; i < 3; i++) {
            // Axes are checked in x, y, z order, and any one enabled axis is enough.
            if (enabled[i] && Math.abs(angles[i] - start[i]) >= degrees[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        start = null;
    }
}
