package com.tapsdk.tapad;

/** Watches accelerometer readings for one gesture. */
public interface Detector {
    /** Takes a reading (m/s² on x, y, z); true when the gesture is made. */
    boolean onReading(float x, float y, float z);

    /** Forgets the readings so far. */
    void reset();
}
