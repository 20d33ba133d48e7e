package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner's shake and tilt controller: while the banner shows its shake icon it listens to the
 * accelerometer and hands each reading to its detectors; the first that fires triggers the
 * banner's performInteraction (as a button click, area 0) and all detectors start over.
 */
public final class BannerInteractionController implements SensorEventListener {
    private final SensorManager sensorManager;
    private final BannerCallback callback;
    private final List<Detector> detectors = new ArrayList<>();
    private boolean listening;

    BannerInteractionController(SensorManager sensorManager, BannerCallback callback) {
        this.sensorManager = sensorManager;
        this.callback = callback;
    }

    public static BannerInteractionController create(Activity activity, BannerCallback callback, AdInfo adInfo) {
        return new BannerInteractionController((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE), callback);
    }

    /** Adds the detector once, and starts listening when not listening yet. */
    public void addDetector(Detector detector) {
        if (!detectors.contains(detector)) {
            detectors.add(detector);
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (!listening && accelerometer != null) {
            resetDetectors();
            listening = sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }

    /** Stops listening while the screen is away; the banner adds its detectors again on return. */
    public void pause() {
        stop();
    }

    /** Stops and drops the detectors; a later addDetector starts again. */
    public void release() {
        stop();
        detectors.clear();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        for (Detector detector : detectors) {
            if (detector.onReading(event.values[0], event.values[1], event.values[2])) {
                resetDetectors();
                callback.performInteraction(0);
                return;
            }
        }
    }

    private void resetDetectors() {
        for (Detector detector : detectors) {
            detector.reset();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
