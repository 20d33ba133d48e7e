package com.tapsdk.tapad;

/** Hears the motion a SensorMonitor detects. */
public interface SensorMonitorListener {
}
