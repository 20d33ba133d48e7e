/*
 * A plain SurfaceView with only the context constructor, so it is created in code and not inflated
 * from XML.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.content.Context;
import android.view.SurfaceView;

/** The surface an ad's video is drawn on (MediaRenderer hands its holder to the player). */
public class VideoSurfaceView extends SurfaceView {
    public VideoSurfaceView(Context context) {
        super(context);
    }
}
