/*
 * Turns taps on the video overlay into showing and hiding the pause bubble. Taps do nothing until
 * both setBubbleView and setBubbleVisibleChangedListener have been called. A hidden bubble is
 * shown only when isBubbleEnabled allows it, and each hide calls onBubbleClick.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Lies over the video: a tap pops up the pause bubble (when the listener allows it), another tap
 * hides it again. A tap on the bubble's action hides it too, as a click on the action.
 */
public class ControlPausedButtonFrameLayout extends FrameLayout {
    private PauseBubbleView bubbleView;
    private BubbleVisibleChangedListener listener;

    public ControlPausedButtonFrameLayout(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (bubbleView == null || listener == null) {
                return;
            }
            if (bubbleView.getVisibility() == VISIBLE) {
                // A tap outside the bubble while it shows closes it and passes false.
                hideBubble(false);
            } else if (listener.isBubbleEnabled()) {
                bubbleView.setVisibility(VISIBLE);
                listener.onBubbleShown();
            }
        });
    }

    public void setBubbleView(PauseBubbleView bubbleView) {
        this.bubbleView = bubbleView;
        // A bubble with a label counts as its action, so onBubbleClick gets true; an empty bubble
        // gives false.
        bubbleView.setOnClickListener(v -> hideBubble(bubbleView.getText().length() > 0));
    }

    public void setBubbleVisibleChangedListener(BubbleVisibleChangedListener listener) {
        this.listener = listener;
    }

    /** The label of the bubble's action. */
    public void setInteractionText(String text) {
        // If no bubble has been set yet, the text is dropped, so setBubbleView must be called
        // first.
        if (bubbleView != null) {
            bubbleView.setText(text);
        }
    }

    private void hideBubble(boolean startGameButton) {
        bubbleView.setVisibility(GONE);
        if (listener != null) {
            listener.onBubbleClick(startGameButton);
        }
    }

    public interface BubbleVisibleChangedListener {
        /** The bubble was closed; isStartGameBtnVisible when through its action. */
        void onBubbleClick(boolean isStartGameBtnVisible);

        void onBubbleShown();

        boolean isBubbleEnabled();
    }
}
