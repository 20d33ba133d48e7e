/*
 * Adapts the platform MediaPlayer to the VideoPlayer interface by forwarding every call to the one
 * engine it owns. MediaPlayer's state rules therefore apply unchanged: load sets the data source,
 * prepare must follow it, and start is valid only once preparing has finished.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/** The VideoPlayer on the platform's MediaPlayer (engine); prepare() prepares asynchronously. */
public final class MediaPlayerVideoPlayer implements VideoPlayer {
    /**
     * Public so a caller can reach MediaPlayer calls the interface lacks, such as setDisplay for a
     * surface.
     */
    public final MediaPlayer engine = new MediaPlayer();

    @Override
    public void prepare() {
        // Returns at once; the OnPreparedListener given to setPlayerListeners hears when preparing
        // ends, and a failure goes to the OnErrorListener.
        engine.prepareAsync();
    }

    @Override
    public void start() {
        engine.start();
    }

    @Override
    public void pause() {
        engine.pause();
    }

    @Override
    public void stop() {
        engine.stop();
    }

    @Override
    public void release() {
        // A released MediaPlayer cannot be used again, so new playback needs a new
        // MediaPlayerVideoPlayer.
        engine.release();
    }

    @Override
    public boolean isPlaying() {
        return engine.isPlaying();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        engine.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void load(Context context, Uri videoUri) throws IOException {
        engine.setDataSource(context, videoUri);
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        engine.setOnCompletionListener(listener);
    }

    @Override
    public void setPlayerListeners(MediaPlayer.OnPreparedListener onPreparedListener,
                                   MediaPlayer.OnErrorListener onErrorListener,
                                   MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        engine.setOnPreparedListener(onPreparedListener);
        engine.setOnErrorListener(onErrorListener);
        engine.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
    }
}
