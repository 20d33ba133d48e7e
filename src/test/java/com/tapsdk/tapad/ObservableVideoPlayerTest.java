/*
 * Checks ObservableVideoPlayer wrapped around MediaPlayerVideoPlayer on the shadow MediaPlayer.
 * Every call must reach the inner player, the listeners must hear prepare, error and completion,
 * and each step must leave exactly one EventTracker log line with the right parameters. Because
 * the looper drives time, idle(n) advances played and paused spans by exactly n ms, which is why
 * durations are asserted to the millisecond. events() drains the log between phases, so each phase
 * asserts from index 0.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player's clock is the looper's: the package is instrumented, which fakes System.currentTimeMillis. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tapsdk.tapad")
public class ObservableVideoPlayerTest {
    /**
     * Returns and then clears the EventTracker lines, so the next call sees only events logged
     * after this one.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        ShadowLog.getLogsForTag("EventTracker").forEach(l -> events.add(l.msg));
        ShadowLog.clear();
        return events;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * An event matches by its leading id followed by a space, and each expected key=value by
     * substring, so the order of params and any extra params go unchecked.
     */
    private static void assertEvent(String event, String id, String... params) {
        assertTrue(event, event.startsWith(id + " "));
        for (String param : params) {
            assertTrue(event + " lacks " + param, event.contains(param));
        }
    }

    @Test
    public void forwardsToThePlayerAndTracksEachStepWithThePlayedTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Every source reports a 5000 ms duration and a 300 ms preparation delay, hence the 300 ms
        // idle before start and load_duration=300 below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 300));
        MediaPlayerVideoPlayer inner = new MediaPlayerVideoPlayer();
        ObservableVideoPlayer player = new ObservableVideoPlayer(inner, "req-1", "track-1", "interstitial_portrait");
        List<String> heard = new ArrayList<>();
        player.setPlayerListeners(mp -> heard.add("prepared"), (mp, what, extra) -> heard.add("error " + what), null);
        player.setOnCompletionListener(mp -> heard.add("completed"));
        player.load(context, Uri.parse("file:///data/ad/clip.mp4"));
        player.prepare();
        // Lets the 300 ms preparation delay pass so onPrepared fires before start.
        idle(300);
        player.start();
        assertTrue(inner.isPlaying());
        idle(2000);
        player.pause();
        // The second pause and the second start are repeated on purpose: the seven events below
        // hold only one pause and one resume, so duplicates must log nothing.
        player.pause();
        assertFalse(inner.isPlaying());
        // 1000 ms spent paused, reported as pause_duration=1000 on resume; played_duration stays
        // 2000 because paused time is not counted.
        idle(1000);
        player.start();
        player.start();
        idle(500);
        player.setVolume(0f, 0f);
        assertEquals(0f, shadowOf(inner.engine).getLeftVolume(), 0f);
        // MEDIA_ERROR_SERVER_DIED is 100 and MEDIA_ERROR_IO is -1004, the values the listener and
        // the error event are checked against.
        shadowOf(inner.engine).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, MediaPlayer.MEDIA_ERROR_IO);
        // Completion reaches the listener but adds no tracked event, as the count of seven shows.
        shadowOf(inner.engine).invokeCompletionListener();
        assertEquals(List.of("prepared", "error 100", "completed"), heard);

        List<String> events = events();
        // Seven in order: load start, prepared, start, pause, resume, volume change, error.
        assertEquals(events.toString(), 7, events.size());
        // Render type interstitial_portrait yields video_type=vertical here; the landscape player
        // at the end yields horizontal.
        assertEvent(events.get(0), "ee77cdf1", "video_url=file:///data/ad/clip.mp4", "video_type=vertical", "request_id=req-1");
        assertEvent(events.get(1), "65cd374d", "load_duration=300", "video_duration=5000", "video_format=mp4");
        // initial_volume_state=1 because the mute comes later.
        assertEvent(events.get(2), "d51a848b", "video_duration=5000", "initial_volume_state=1", "track_id=track-1");
        assertEvent(events.get(3), "39be1f99", "played_duration=2000", "pause_reason=user_action");
        assertEvent(events.get(4), "80861c59", "played_duration=2000", "pause_duration=1000");
        assertEvent(events.get(5), "0656ac2f", "change_type=mute", "volume_state=0");
        assertEvent(events.get(6), "05837947", "error_code=100", "error_extra=-1004", "error_message=MEDIA_ERROR_SERVER_DIED: IO_ERROR (network/file)");

        // After a stop the play clock starts over, without the pauses of the earlier play.
        player.stop();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(inner.engine).getState());
        player.prepare();
        idle(300);
        player.start();
        idle(1000);
        player.pause();
        events = events();
        // The mute from the first play carries over, so the restarted start reports volume 0.
        assertEvent(events.get(1), "d51a848b", "initial_volume_state=0");
        // 1000 and not 3000: the played time counts only the new play.
        assertEvent(events.get(2), "39be1f99", "played_duration=1000");
        player.release();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(inner.engine).getState());

        // A source that cannot be opened still reports the load start.
        Uri missing = Uri.parse("file:///data/ad/missing.webm");
        // Registers an IOException for that exact data source, so opening it throws inside load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, missing), new IOException("no such file"));
        try {
            // load must let the IOException out; fail() runs only if it doesn't.
            new ObservableVideoPlayer(new MediaPlayerVideoPlayer(), "req-2", "track-2", "landscape").load(context, missing);
            fail();
        } catch (IOException expected) {
            // The load-start event is logged before the failure, so it is still there.
            assertEvent(events().get(0), "ee77cdf1", "video_type=horizontal");
        }
    }
}
