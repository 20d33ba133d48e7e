/*
 * Draws a shade over an app icon covering the share still to download, animated on the main
 * looper. setProgress sets the target and starts one chain of steps. Each step moves progress up
 * by 0.02, redraws, and posts itself again 16 ms later until progress reaches the target.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shades the part of an app icon whose download is still to come: the shade shrinks from the
 * bottom as progress (0..1) grows, moving towards the latest reported value a step a frame.
 */
public class DownloadProgressOverlay extends View {
    public float progress;
    public float target;
    public final AtomicBoolean animating = new AtomicBoolean();
    public Runnable progressRunnable;
    public Handler handler = new Handler(Looper.getMainLooper());
    private final Paint shade = new Paint();

    public DownloadProgressOverlay(Context context) {
        super(context);
        shade.setColor(0x99000000);
        // Starts GONE, so nothing is drawn until a caller makes the overlay visible.
        setVisibility(GONE);
    }

    /** Moves the shade towards the downloaded share, in percent. */
    public void setProgress(int percent) {
        target = percent / 100F;
        // Only one chain runs at a time; a new percent that arrives during a run just changes the
        // target that the running chain reads.
        if (animating.compareAndSet(false, true)) {
            progressRunnable = this::step;
            handler.post(progressRunnable);
        }
    }

    private void step() {
        // Rising from 0 to 1 takes 50 steps, about 800 ms. A target below the current progress is
        // reached in one step, because min picks it.
        progress = Math.min(target, progress + 0.02F);
        invalidate();
        if (progress < target) {
            handler.postDelayed(progressRunnable, 16);
        } else {
            animating.set(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: progress 0.25 on a view 100 px high shades the top 75 px.
        canvas.drawRect(0, 0, getWidth(), getHeight() * (1 - progress), shade);
    }
}
