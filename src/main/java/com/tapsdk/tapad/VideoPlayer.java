/*
 * Describes the player an ad's video runs on, following MediaPlayer's call order: load a URI,
 * which can throw IOException, then prepare, then start, pause or stop, and finally release.
 * Preparation, errors, size changes and completion are reported through MediaPlayer listeners
 * registered on the player.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/** A video player: load a source, prepare it (listeners hear the outcome), then play. */
public interface VideoPlayer {
    void prepare();

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    void setVolume(float leftVolume, float rightVolume);

    void load(Context context, Uri videoUri) throws IOException;

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setPlayerListeners(MediaPlayer.OnPreparedListener onPreparedListener,
                            MediaPlayer.OnErrorListener onErrorListener,
                            MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener);
}
