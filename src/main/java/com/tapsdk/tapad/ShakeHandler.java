/*
 * Turns accelerometer readings into shake events for an ad. bind decides from the ad's button
 * interaction whether shakes apply, and bindButton puts the shake icon on the button. start and
 * stop register and unregister this listener with the sensor service; the running flag makes
 * repeated calls do nothing. While registered, onSensorChanged compares each reading's magnitude
 * with gravity and tells the Listener. onSensorChanged itself does not read shouldShake.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Listens to the accelerometer while started and tells its listener of a shake: a reading whose
 * strength differs from gravity by more than THRESHOLD m/s², at most once a second (reason 1).
 */
public final class ShakeHandler implements SensorEventListener {
    public static final float THRESHOLD = 12F;
    private final SensorManager sensors;
    private final Listener listener;
    /** Whether the bound ad takes shakes (InteractionChecker.isInteractive). */
    public boolean shouldShake;
    private boolean running;
    /**
     * Time of the last reported shake in ms; starting at 0 lets the first strong reading through
     * at once.
     */
    private long lastTrigger;

    public ShakeHandler(Context context, Listener listener) {
        this.sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    public void bind(AdInfo adInfo) {
        // A null ad turns shakes off.
        shouldShake = adInfo != null && InteractionChecker.isInteractive(adInfo.btnInteractionInfo);
    }

    /** Puts the shake icon before the button's label, on a zero-width space. */
    public void bindButton(TextView button) {
        // The zero-width space gives the ImageSpan one character to cover without adding visible
        // text.
        SpannableString label = new SpannableString("\u200B" + button.getText());
        Drawable icon = button.getResources().getDrawable(R.drawable.tapad_ic_shake_motion_composite);
        // Sizes the icon to the text size in pixels so that it lines up with the label.
        int size = (int) button.getTextSize();
        icon.setBounds(0, 0, size, size);
        label.setSpan(new ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setText(label);
    }

    public void start() {
        // Without a sensor service or an accelerometer, start does nothing and the listener never
        // hears onShakeStart.
        Sensor accelerometer = sensors != null ? sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (running || accelerometer == null) {
            return;
        }
        // registerListener returns false on failure; running then stays false, so a later start
        // can try again.
        running = sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        if (running) {
            listener.onShakeStart();
        }
    }

    public void stop() {
        // Unregistering only when registered means stop may be called twice, or before start, with
        // no effect.
        if (running) {
            sensors.unregisterListener(this);
            running = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Magnitude of the acceleration vector; a device at rest reads about gravity, 9.81 m/s².
        double strength = Math.sqrt(x * x + y * y + z * z);
        long now = System.currentTimeMillis();
        // Example: a reading of magnitude 22.5 differs from gravity by about 12.7, which is over
        // 12, so it fires if more than 1000 ms have passed; a free-fall reading near 0 differs by
        // only 9.8 and does not fire.
        if (Math.abs(strength - SensorManager.GRAVITY_EARTH) > THRESHOLD && now - lastTrigger > 1000) {
            lastTrigger = now;
            listener.onTriggered(1);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface Listener {
        void onShakeStart();

        /** A shake; reason 1: the accelerometer. */
        void onTriggered(int reason);
    }
}
