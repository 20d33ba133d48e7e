/*
 * Sends commands to FocusMediaPlaybackService as start intents that carry an "action" string extra
 * and, for some actions, "wav_path" and "seek_ms" extras. Each public method first checks
 * UnityPlayer.currentActivity and does nothing when it is null. The intent goes out through the
 * activity's application context, as a foreground-service start on API 26 and later. stop asks the
 * system to stop the service, and forceStop calls the service's static forceStopPlayback before
 * doing the same.
 */
package com.zennoza.unity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

/**
 * 通过 Intent 将操作派发给 FocusMediaPlaybackService（不 bind）。
 */
public final class FocusServiceLauncher {

    private FocusServiceLauncher() {
    }

    private static Intent baseIntent() {
        // Dereferences currentActivity directly, so callers must check it for null first.
        Context ctx = UnityPlayer.currentActivity.getApplicationContext();
        return new Intent(ctx, FocusMediaPlaybackService.class);
    }

    public static void start(String wavPath) {
        Activity act = UnityPlayer.currentActivity;
        if (act == null) {
            return;
        }
        // A null or empty path sends foreground_only instead of prepare, so start("") behaves like
        // startForegroundOnly().
        if (wavPath != null && !wavPath.isEmpty()) {
            prepare(wavPath);
        } else {
            startForegroundOnly();
        }
    }

    public static void startForegroundOnly() {
        Activity act = UnityPlayer.currentActivity;
        if (act == null) {
            return;
        }
        Intent i = baseIntent();
        i.putExtra("action", "foreground_only");
        sendIntent(i);
    }

    public static void prepare(String wavPath) {
        Activity act = UnityPlayer.currentActivity;
        if (act == null || wavPath == null || wavPath.isEmpty()) {
            return;
        }
        Intent i = baseIntent();
        i.putExtra("action", "prepare");
        i.putExtra("wav_path", wavPath);
        sendIntent(i);
    }

    public static void park() {
        Activity act = UnityPlayer.currentActivity;
        if (act == null) {
            return;
        }
        Intent i = baseIntent();
        i.putExtra("action", "park");
        sendIntent(i);
    }

    public static void play(String wavPath, int seekMs) {
        Activity act = UnityPlayer.currentActivity;
        if (act == null) {
            return;
        }
        Intent i = baseIntent();
        i.putExtra("action", "play");
        i.putExtra("seek_ms", seekMs);
        // Without a path the play intent carries only the action and seek_ms.
        if (wavPath != null && !wavPath.isEmpty()) {
            i.putExtra("wav_path", wavPath);
        }
        sendIntent(i);
    }

    public static void stop() {
        Activity act = UnityPlayer.currentActivity;
        if (act == null) {
            return;
        }
        Context ctx = act.getApplicationContext();
        ctx.stopService(new Intent(ctx, FocusMediaPlaybackService.class));
    }

    /** 立即停止播放并销毁 Service */
    public static void forceStop() {
        // The static playback stop runs before the stop request is sent to the service.
        FocusMediaPlaybackService.forceStopPlayback();
        stop();
    }

    private static void sendIntent(Intent i) {
        Activity act = UnityPlayer.currentActivity;
        if (act == null) {
            return;
        }
        Context ctx = act.getApplicationContext();
        // From API 26 a service started in the background must go through startForegroundService,
        // and the service must then call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(i);
        } else {
            ctx.startService(i);
        }
    }
}
