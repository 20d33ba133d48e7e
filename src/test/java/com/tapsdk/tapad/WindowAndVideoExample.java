/*
 * Runs two steps on one activity. First it applies the full-screen helper and prints the window
 * flags twice, the second time after posted work has run. Then it writes an empty clip file, has
 * the shadow MediaPlayer report a 3000 ms clip, and drives the observed player through prepare,
 * start, mute, pause, resume and release. Between steps, pass advances both the wall clock and the
 * main looper. At the end it prints only the "EventTracker" messages logged during playback.
 */
package com.tapsdk.tapad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part for the window helpers and the observed player (run under Robolectric): turns the
 * activity to immersive full screen and prints its window, then plays a short clip through the
 * MediaPlayer-backed player wrapped in ObservableVideoPlayer and prints the events it tracked.
 */
public final class WindowAndVideoExample {
    public static void run(Activity activity) throws Exception {
        System.out.println("== full screen on " + activity.getClass().getSimpleName());
        LayoutHelper.WindowHelper.enterFullScreen(activity);
        Window window = activity.getWindow();
        printWindow("after enterFullScreen", window);
        // pass(0) does not advance the looper's clock, but it runs tasks that are already due, so
        // the second print shows what enterFullScreen posted.
        pass(0);
        printWindow("after ImmersiveTask", window);

        // The shadow player decodes nothing: the clip's length and preparation time come from MediaInfo.
        File clip = new File(activity.getCacheDir(), "tapad_sample_portrait.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        // MediaInfo(3000, 150) gives a 3000 ms duration and a 150 ms preparation delay, so
        // pass(150) after prepare lets the prepared listener fire.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 150));
        // Counts the messages already logged so that the final loop skips them.
        int logged = ShadowLog.getLogsForTag("EventTracker").size();
        System.out.println("== play " + clip.getName() + " (3 s): start, mute, pause 0.5 s, resume to the end");
        MediaPlayerVideoPlayer inner = new MediaPlayerVideoPlayer();
        ObservableVideoPlayer player = new ObservableVideoPlayer(inner, "req-7f3a", "track-0c41", "interstitial_portrait");
        player.setPlayerListeners(mp -> System.out.println("prepared: " + mp.getDuration() + " ms"),
                (mp, what, extra) -> true, null);
        player.setOnCompletionListener(mp -> System.out.println("completed"));
        player.load(activity, Uri.fromFile(clip));
        player.prepare();
        pass(150);
        player.start();
        // Timeline: 1000 ms playing, then muted and paused for 500 ms, then 2000 ms more. 1000 +
        // 2000 = 3000 reaches the clip's end, so "completed" prints before the state is read.
        pass(1000);
        player.setVolume(0f, 0f);
        player.pause();
        pass(500);
        player.start();
        pass(2000);
        System.out.println("player: " + shadowOf(inner.engine).getState());
        player.release();
        ShadowLog.getLogsForTag("EventTracker").stream().skip(logged)
                .forEach(l -> System.out.println("tracked " + l.msg));
    }

    private static void printWindow(String when, Window window) {
        // flags is a bitmask, and each FLAG_ constant is tested by has; the hex form shows every
        // bit that is set.
        int flags = window.getAttributes().flags;
        System.out.println(when + ": fullscreen " + has(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                + ", keep screen on " + has(flags, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                + ", force not fullscreen " + has(flags, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                + ", bars behavior " + window.getInsetsController().getSystemBarsBehavior()
                + ", cutout mode " + window.getAttributes().layoutInDisplayCutoutMode
                + " (flags 0x" + Integer.toHexString(flags) + ")");
    }

    private static boolean has(int flags, int flag) {
        // Any shared bit counts, so a flag is reported as set even when other bits are set too.
        return (flags & flag) != 0;
    }

    /** Lets time pass for the player's clock and for the main looper. */
    private static void pass(long ms) throws InterruptedException {
        // The sleep moves the real clock that the player reads, and idleFor moves the looper's
        // separate clock and runs tasks due within it; skipping either leaves one of the two
        // behind.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
