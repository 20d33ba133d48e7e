/*
 * Listens for the end of the first animation and starts the finish animation only when all three
 * of the page's flags allow it.
 */
package com.tapsdk.tapad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.tapsdk.tapad.internal.ui.views.playable.PlayableLoadingPageView;

/** Ends a loading page's first phase (to 90): when the game is ready and the countdown over, the page finishes. */
public class PlayableLoadingAnimatorListener extends AnimatorListenerAdapter {
    public final PlayableLoadingPageView page;
    private boolean cancelled;

    public PlayableLoadingAnimatorListener(PlayableLoadingPageView page) {
        this.page = page;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android also calls onAnimationEnd after onAnimationCancel, so this flag keeps a
        // cancelled animation from finishing the page.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // finishing keeps the finish animation from being started twice.
        if (!cancelled && page.dataReady && page.timerElapsed && !page.finishing) {
            page.startFinishAnimation();
        }
    }
}
