/*
 * Stand-in for the bundled animation renderer's animator (the renderer is not rebuilt): a
 * ValueAnimator running the progress 0..1 over the composition's duration divided by the speed,
 * and telling its listener set of start, repeat, cancel and end.
 */
package com.tapsdk.tapad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class LottieValueAnimator extends ValueAnimator {
    public final Set<Animator.AnimatorListener> listeners = new CopyOnWriteArraySet<>();
    public float speed = 1f;
    LottieComposition composition;

    LottieValueAnimator() {
        setFloatValues(0f, 1f);
        setInterpolator(new LinearInterpolator());
        super.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (Animator.AnimatorListener listener : listeners) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (Animator.AnimatorListener listener : listeners) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (Animator.AnimatorListener listener : listeners) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (Animator.AnimatorListener listener : listeners) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
    }

    /** Plays the composition from the current progress at the current speed. */
    void play() {
        if (composition != null) {
            // Only the size of the speed counts here, so this always runs 0 to 1; in Lottie a
            // negative speed plays backwards.
            setDuration((long) (composition.durationMillis() / Math.abs(speed)));
            start();
        }
    }

    /** The progress, 0..1. */
    public float getAnimatedValueAbsolute() {
        return (float) getAnimatedValue();
    }

    /** Stops the frames; with stopRunning the animation is paused where it is. */
    public void removeFrameCallback(boolean stopRunning) {
        // Lottie only removes its frame callback and marks itself not running; here the
        // ValueAnimator is paused.
        if (stopRunning) {
            pause();
        }
    }
}
