package com.tapsdk.tapad;

/** A shake: the acceleration on an enabled axis changes by more than that axis's threshold between two readings. */
public class AccelerometerDetector implements Detector {
    public boolean xSpeedEnabled;
    public boolean ySpeedEnabled;
    public boolean zSpeedEnabled;
    public float xSpeedThreshold = 30;
    public float ySpeedThreshold = 30;
    public float zSpeedThreshold = 30;
    private float[] last;

    @Override
    public boolean onReading(float x, float y, float z) {
        float[] previous = last;
        last = new float[]{x, y, z};
        return previous != null && (past(xSpeedEnabled, x - previous[0], xSpeedThreshold)
                || past(ySpeedEnabled, y - previous[1], ySpeedThreshold)
                || past(zSpeedEnabled, z - previous[2], zSpeedThreshold));
    }

    private static boolean past(boolean enabled, float change, float threshold) {
        return enabled && Math.abs(change) > threshold;
    }

    @Override
    public void reset() {
        last = null;
    }
}
