/*
 * Holds the video state for one interstitial. prepareVideo builds a fresh player on every call,
 * ties its display to the surface's lifecycle and starts playback from the prepared listener.
 * pendingResume pairs with whoever pauses the video for the bubble: that side sets the flag, and
 * resumeVideoIfNeeded clears it and starts again. adInfo must be set before prepareVideo if the
 * tracking ids are to be filled.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.internal.ui.views.video.VideoSurfaceView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.IOException;

/**
 * Plays an interstitial's video on its surface through a MediaPlayerVideoPlayer wrapped in
 * ObservableVideoPlayer (so its load, play, pause and errors are tracked); it starts once prepared.
 * The image of an image ad is loaded by the manager.
 */
public final class MediaRenderer {
    public final Context context;
    public final VideoSurfaceView videoSurface;
    public final MediaListener listener;
    /**
     * Read by prepareVideo for the request and track ids; when it is null, or has no
     * trackBackData, those ids reach the player as null.
     */
    public AdInfo adInfo;
    public ObservableVideoPlayer player;
    /** Set when the video was paused for the pause bubble, so closing the bubble resumes it. */
    public boolean pendingResume;
    /** Would mean the video resumes by itself, so the bubble leaves it alone; this renderer never does. */
    public boolean resumable;

    public MediaRenderer(Context context, VideoSurfaceView videoSurface, ImageView mediaImage, FrameLayout mediaContainer,
                         FrameLayout videoContainer, ImageView icon, MediaListener listener) {
        this.context = context;
        this.videoSurface = videoSurface;
        this.listener = listener;
    }

    public void prepareVideo(String url) {
        MediaPlayerVideoPlayer engine = new MediaPlayerVideoPlayer();
        // Built anew on every call, so player always refers to the most recently prepared video.
        player = new ObservableVideoPlayer(engine, adInfo != null && adInfo.trackBackData != null ? adInfo.trackBackData.requestId : null,
                adInfo != null ? adInfo.trackId : null, "interstitial_" + TrackingSession.orientation());
        // Playback starts from the prepared callback, because prepare() is asynchronous. The error
        // listener returns true, so MediaPlayer treats the error as handled and does not also call
        // the completion listener.
        player.setPlayerListeners(mp -> player.start(), (mp, what, extra) -> {
            TapADLogger.e("MediaRenderer: video failed (" + what + ", " + extra + "): " + url);
            return true;
        }, null);
        if (videoSurface != null) {
            videoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Uses the raw MediaPlayer, because setDisplay is not part of the VideoPlayer
                    // interface.
                    engine.engine.setDisplay(holder);
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Detaches the display so the player stops drawing to a surface that no longer
                    // exists.
                    engine.engine.setDisplay(null);
                }
            });
        }
        try {
            // A bad URL or data source lands in the catch below, and prepare is then skipped, so
            // the video never starts.
            player.load(context, Uri.parse(url));
            player.prepare();
        } catch (IOException | RuntimeException e) {
            TapADLogger.e("MediaRenderer: video not loaded: " + url, e);
        }
    }

    public void resumeVideoIfNeeded() {
        if (pendingResume && player != null) {
            // Cleared before start, so repeated calls resume at most once per pause.
            pendingResume = false;
            player.start();
        }
    }

    /** Hears the media; the interstitial hands in one with nothing to hear. */
    public interface MediaListener {
    }
}
