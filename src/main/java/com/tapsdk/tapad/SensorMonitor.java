/*
 * Lets a view pass the motion it detects to one SensorMonitorListener.
 */
package com.tapsdk.tapad;

/** A view that can tell a listener of the device's motion. */
public interface SensorMonitor {
    void setListener(SensorMonitorListener listener);
}
