/*
 * Stand-in for the bundled animation renderer's drawable (the renderer is not rebuilt): it draws a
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
    public LottieComposition composition;
    public final LottieValueAnimator animator = new LottieValueAnimator();
    public float scale = 1f;
    /** calls waiting for a composition */
    public final ArrayList<Runnable> lazyCompositionTasks = new ArrayList<>();

    public LottieDrawable() {
        paint.setColor(0xFF3D7BF7);
    }

    /** Sets the composition; false if it is already the one set. */
    public boolean setComposition(LottieComposition composition) {
        if (this.composition == composition) {
            return false;
        }
        // Lottie clears the old composition, cancelling its animation, and then reapplies the
        // current progress; here a running animation keeps going.
        this.composition = composition;
        animator.composition = composition;
        updateBounds();
        for (Runnable waiting : new ArrayList<>(lazyCompositionTasks)) {
            waiting.run();
        }
        lazyCompositionTasks.clear();
        return true;
    }

    /** Sets the progress, 0..1, or does so once a composition is set. */
    public void setProgress(float progress) {
        if (composition == null) {
            lazyCompositionTasks.add(() -> setProgress(progress));
            return;
        }
        // The progress becomes the animator fraction directly; Lottie first turns it into a frame
        // between the composition's start and end frames.
        animator.setCurrentFraction(progress);
    }

    /** Cancels the animation and drops the composition. */
    public void clearComposition() {
        animator.cancel();
        composition = null;
        animator.composition = null;
        invalidateSelf();
    }

    /** Plays the animation, or does so once a composition is set. */
    public void playAnimation() {
        if (composition == null) {
            lazyCompositionTasks.add(this::playAnimation);
            return;
        }
        animator.play();
    }

    /** Sets the bounds to the composition's size times the scale. */
    public void updateBounds() {
        if (composition != null) {
            setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        }
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return composition == null ? -1 : (int) (composition.bounds.width() * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        return composition == null ? -1 : (int) (composition.bounds.height() * scale);
    }

    @Override
    public void draw(Canvas canvas) {
        if (composition != null) {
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
