/*
 * A plain holder of the view references an interstitial style fills in when it renders. Code that
 * binds ad data and listeners reads them afterwards. The fields are public and mutable with no
 * checks, so each reader must test every view for null.
 */
package com.tapsdk.tapad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.internal.ui.views.video.ControlPausedButtonFrameLayout;
import com.tapsdk.tapad.internal.ui.views.video.PauseBubbleView;
import com.tapsdk.tapad.internal.ui.views.video.VideoSurfaceView;

/** The views an interstitial style built (AdStrategy.render); a view the style lacks stays null. */
public final class LayoutHolder {
    public FrameLayout mediaContainer;
    public ImageView mediaImageView;
    public VideoSurfaceView videoSurface;
    public ControlPausedButtonFrameLayout pausedButtonLayout;
    public PauseBubbleView pauseBubble;
    public FrameLayout videoContainer;
    public ImageView iconImageView;
    public FrameLayout closeLayout;
    public TextView titleView;
    public TextView descriptionView;
    public LinearLayout tagsLayout;
    public TextView downloadButton;
    public TapAdAppIconView appIconView;
    /** The icon used when there is no appIconView. */
    public View fallbackIcon;
    /** The hot zone: taps on it act as the ad's click where the ad allows it. */
    public View clickArea;
}
