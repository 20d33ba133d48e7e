/*
 * Stand-in for the renamed animation renderer's drawable (the renderer is not rebuilt): it draws a
 * plain placeholder, one solid rectangle the size of the composition times the scale, while its
 * animator runs the composition's progress.
 */
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class LottieDrawable extends Drawable {
    private final Paint paint = new Paint();
    /** composition */
    public LottieComposition b;
    /** animator */
    public final LottieValueAnimator c = new LottieValueAnimator();
    /** scale */
    public float d = 1f;
    /** calls waiting for a composition */
    public final ArrayList<Runnable> e = new ArrayList<>();

    public LottieDrawable() {
        paint.setColor(0xFF3D7BF7);
    }

    /** Sets the composition; false if it is already the one set. */
    public boolean a(LottieComposition composition) {
        if (b == composition) {
            return false;
        }
        b = composition;
        c.composition = composition;
        g();
        for (Runnable waiting : new ArrayList<>(e)) {
            waiting.run();
        }
        e.clear();
        return true;
    }

    /** Sets the progress, 0..1, or does so once a composition is set. */
    public void a(float progress) {
        if (b == null) {
            e.add(() -> a(progress));
            return;
        }
        c.setCurrentFraction(progress);
    }

    /** Cancels the animation and drops the composition. */
    public void b() {
        c.cancel();
        b = null;
        c.composition = null;
        invalidateSelf();
    }

    /** Plays the animation, or does so once a composition is set. */
    public void d() {
        if (b == null) {
            e.add(this::d);
            return;
        }
        c.play();
    }

    /** Sets the bounds to the composition's size times the scale. */
    public void g() {
        if (b != null) {
            setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        }
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return b == null ? -1 : (int) (b.i.width() * d);
    }

    @Override
    public int getIntrinsicHeight() {
        return b == null ? -1 : (int) (b.i.height() * d);
    }

    @Override
    public void draw(Canvas canvas) {
        if (b != null) {
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
