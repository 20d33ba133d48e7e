/*
 * Exercises FocusMediaPlaybackService through the static calls the engine makes, chiefly on
 * FocusServiceLauncher. Each start intent the launcher sends is delivered by Robolectric to one
 * service controller, as Android would deliver it. setUp installs a UnityPlayerActivity as
 * UnityPlayer.currentActivity, because the launcher sends nothing without it. It also installs a
 * media-info provider, so every source has a 60 s duration and prepares after 10 ms. The tests
 * cover playback state, volume, the foreground notification, audio focus and the wall-clock
 * focus-end schedule. tearDown cancels the schedule and resets the static volume to 1, so neither
 * leaks into the next test.
 */
package com.zennoza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The engine's calls through FocusServiceLauncher, with the service run as Android runs it. */
@RunWith(RobolectricTestRunner.class)
public class FocusMediaPlaybackServiceTest {

    private Application app;
    /**
     * Null until the first delivery; reset to null in focusEndFiresAtItsTime to model a fresh
     * service after a stop.
     */
    private ServiceController<FocusMediaPlaybackService> service;
    private MediaPlayer player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UnityPlayer.currentActivity = Robolectric.setupActivity(UnityPlayerActivity.class);
        // setupActivity records a start of its own; it is cleared so getNextStartedActivity later
        // sees only what the service starts.
        shadowOf(app).clearNextStartedActivities();
        // Duration 60000 ms and a 10 ms preparation delay on the looper's clock; idle(100) is
        // always enough for preparation to finish.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        // The first player is the music's; the completion sound makes its own.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = player == null ? mp : player);
    }

    @After
    public void tearDown() {
        FocusMediaPlaybackService.cancelFocusEndSchedule();
        FocusMediaPlaybackService.setNativeBgmVolume(1f);
        if (service != null) {
            service.destroy();
        }
        UnityPlayer.currentActivity = null;
    }

    /**
     * The file is all zero bytes with no real header; its length alone is what the tests vary, and
     * 44 bytes equals a bare WAV header.
     */
    static File writeWav(Context ctx, int bytes) throws IOException {
        File f = new File(ctx.getFilesDir(), "focus" + bytes + ".wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
        return f;
    }

    /** Runs the start command that the launcher sent, creating the service first as Android does. */
    private void deliverStartedService() {
        // Takes the oldest intent sent, so each launcher call needs its own delivery, in order.
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull("the launcher sent no intent", sent);
        // Android creates a started service once and then hands it every command; withIntent
        // reuses the controller so onCreate is not run again.
        if (service == null) {
            service = Robolectric.buildService(FocusMediaPlaybackService.class, sent).create();
        } else {
            service.withIntent(sent);
        }
        service.startCommand(0, 1);
        // Runs the work already due without moving the looper's clock, so preparation delays have
        // not passed yet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startLoopsTheWavInTheForegroundAtTheStoredVolumeFromTheSeek() throws IOException {
        File wav = writeWav(app, 4096);
        // 1.5 is stored before any player exists; the later assert shows it clamped to 1 once play
        // unmutes the player.
        FocusMediaPlaybackService.setNativeBgmVolume(1.5f);
        FocusServiceLauncher.start(wav.getPath());
        deliverStartedService();
        idle(100);
        assertNotNull(player);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player).getState());
        // After start alone the player is prepared but silent, at volume 0.
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        // The 1500 is a start position in milliseconds, which getCurrentPosition reports back.
        FocusServiceLauncher.play(wav.getPath(), 1500);
        deliverStartedService();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(1500, player.getCurrentPosition());
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);

        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("专注中", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(FocusMediaPlaybackService.CHANNEL_ID, n.getChannelId());
        // The notification carries a media session token in its extras.
        assertNotNull(n.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));

        // park pauses and mutes but keeps the service and the prepared player.
        FocusServiceLauncher.park();
        deliverStartedService();
        assertFalse(player.isPlaying());
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);

        FocusServiceLauncher.forceStop();
        // forceStop releases the player, so its state is END, and it also stops the service.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void playBeforePreparedStartsOncePreparedAndNativeControlsWork() throws IOException {
        File wav = writeWav(app, 4096);
        // play sent before preparation finishes: nothing plays until the 10 ms delay has passed on
        // the looper.
        FocusServiceLauncher.play(wav.getPath(), 0);
        deliverStartedService();
        assertFalse(player.isPlaying());
        idle(100);
        assertTrue(player.isPlaying());

        FocusMediaPlaybackService.pauseNativeBgm();
        assertFalse(player.isPlaying());
        FocusMediaPlaybackService.resumeNativeBgm();
        assertTrue(player.isPlaying());

        // A passing loss of audio focus pauses the music and the gain brings it back; music the
        // engine paused stays paused through both.
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
        FocusMediaPlaybackService.pauseNativeBgm();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(player.isPlaying());
        // A negative volume is clamped to 0.
        FocusMediaPlaybackService.setNativeBgmVolume(-2f);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        FocusMediaPlaybackService.setNativeBgmVolume(0.25f);
        // Both channels get the volume; the right one is checked here.
        assertEquals(0.25f, shadowOf(player).getRightVolume(), 0f);
    }

    @Test
    public void headerOnlyWavAndEmptyPathOnlyGoToTheForeground() throws IOException {
        // A file no longer than the 44-byte header gets no player, yet the service still goes to
        // the foreground.
        File header = writeWav(app, 44);
        FocusServiceLauncher.play(header.getPath(), 0);
        deliverStartedService();
        assertNull(player);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        FocusServiceLauncher.start("");
        // peek leaves the intent queued, so deliverStartedService still receives it next.
        Intent sent = shadowOf(app).peekNextStartedService();
        // An empty path is sent as the foreground-only action in the "action" extra.
        assertEquals(FocusMediaPlaybackService.ACTION_FOREGROUND_ONLY, sent.getStringExtra("action"));
        deliverStartedService();
        assertNull(player);
    }

    @Test
    public void nothingIsSentWithoutTheEnginesActivity() {
        // With no engine activity, every launcher call is dropped, the stop included.
        UnityPlayer.currentActivity = null;
        FocusServiceLauncher.start("/sdcard/x.wav");
        FocusServiceLauncher.play("/sdcard/x.wav", 0);
        FocusServiceLauncher.park();
        FocusServiceLauncher.stop();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void focusEndFiresAtItsTime() throws Exception {
        File wav = writeWav(app, 4096);
        FocusServiceLauncher.play(wav.getPath(), 0);
        deliverStartedService();
        idle(100);
        // Clears earlier logs so that index 0 of the UnityPlayer tag below can only be the
        // completion's message.
        ShadowLog.clear();
        // The target is wall-clock time: the looper's clock is advanced and the real one waited for.
        FocusMediaPlaybackService.scheduleFocusEndUtc(System.currentTimeMillis() + 1000);
        // 500 ms on the looper but under 1000 ms of real time, so the end has not fired and the
        // music still plays.
        idle(500);
        assertTrue(player.isPlaying());
        assertFalse(FocusMediaPlaybackService.consumeCompletionPending());

        // Real time now passes the target, and 600 more looper milliseconds, 1100 in all, let the
        // next check run.
        Thread.sleep(1000);
        idle(600);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The flag is reported once and then cleared, so the second call returns false.
        assertTrue(FocusMediaPlaybackService.consumeCompletionPending());
        assertFalse(FocusMediaPlaybackService.consumeCompletionPending());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).getMilliseconds() > 0);
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        assertEquals("Focus:CompleteWake", shadowOf(wake).getTag());
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), front.getComponent().getClassName());
        // The completion's message to the engine names the bridge's callback.
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").get(0).msg
                .contains("FocusAndroidBridge.OnFocusTimerCompletedFromNative()"));

        // The engine stops the service and starts the next session: the fired end does not fire again.
        FocusServiceLauncher.stop();
        service.destroy();
        // Nulling the controller makes the next delivery create a new service, as after a real
        // stop.
        service = null;
        FocusServiceLauncher.start(wav.getPath());
        deliverStartedService();
        idle(2000);
        assertFalse(FocusMediaPlaybackService.consumeCompletionPending());
        // Still one UnityPlayer log entry after 2000 ms, so the fired end was not fired again.
        assertEquals(1, ShadowLog.getLogsForTag("UnityPlayer").size());
    }

    @Test
    public void pastPendingAndCancelledSchedules() throws IOException {
        // Scheduled before the service exists: armed when it is created; a past time fires at once.
        FocusMediaPlaybackService.scheduleFocusEndUtc(System.currentTimeMillis() - 1000);
        // The service is created by this foreground-only start; that is when the stored schedule
        // is armed, and a past time fires during creation.
        FocusServiceLauncher.startForegroundOnly();
        deliverStartedService();
        assertTrue(FocusMediaPlaybackService.consumeCompletionPending());

        FocusMediaPlaybackService.scheduleFocusEndUtc(System.currentTimeMillis() + 1000);
        // Cancelling before the target means nothing fires, even after 2000 ms on the looper.
        FocusMediaPlaybackService.cancelFocusEndSchedule();
        idle(2000);
        assertFalse(FocusMediaPlaybackService.consumeCompletionPending());
    }
}
