/*
 * Drives the whole app once under Robolectric and prints each screen and state to the console
 * instead of asserting anything. start launches the manifest's launcher activity, taps the
 * positive button of the privacy dialog, and builds whatever activity the gate then started.
 * engine runs the music service and keep-awake calls against that activity, and the ad examples
 * run after it. The service controller and the first MediaPlayer created are kept in fields, so
 * later steps can read the foreground notification and the player state. clearDownloads runs
 * before each example that needs an empty download directory.
 */
package com.zennoza.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here (README: Start). Not a test: surefire runs it
 * only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * The shared application; engine, clearDownloads and deliverStartedService all read its files
     * directory and recorded starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until the first deliverStartedService builds it; every later start command reuses this
     * controller, so onCreate runs only once.
     */
    private ServiceController<FocusMediaPlaybackService> service;
    /**
     * Set by the create listener in engine to the first MediaPlayer made; any player created later
     * is ignored.
     */
    private MediaPlayer player;

    @Test
    public void start() throws Exception {
        // Sends Log output to stdout, so the app's own log lines appear between the printed steps.
        ShadowLog.stream = System.out;
        // Resolved from the manifest, exactly as the launcher would; if no launcher activity is
        // declared this is null and the next line throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launch " + launcher.getComponent().flattenToShortString());
        // setup runs create, start and resume; on a first launch the gate has shown its dialog by
        // the time it returns.
        Robolectric.buildActivity(PrivacyActivity.class, launcher).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("== screen: dialog " + shadowOf(dialog).getTitle());
        // Lists the dialog's visible text and buttons, one line each.
        print(dialog.getWindow().getDecorView());
        System.out.println("== tap 同意");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted, so the gate's activity start is recorded before it
        // is read.
        idle(0);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The class is loaded from the started intent's component name, so the activity the gate
        // actually chose is the one built; the cast assumes that class is an Activity.
        Activity unity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        // The launcher calls in engine send nothing unless UnityPlayer.currentActivity is set, so
        // this line shows whether they can work.
        System.out.println("== screen: " + unity.getClass().getSimpleName()
                + ", UnityPlayer.currentActivity set: " + (UnityPlayer.currentActivity == unity));
        engine(unity);
        System.out.println("== ad component: network (stand-in ad service on 127.0.0.1)");
        com.tapsdk.tapad.AdServiceExample.run();
        System.out.println("== ad component: app download");
        com.tapsdk.tapad.DownloadExample.run(unity);
        System.out.println("== ad component: banner cards");
        clearDownloads();
        com.tapsdk.tapad.BannerCardExample.run(unity);
        System.out.println("== ad component: reward banners");
        clearDownloads();
        com.tapsdk.tapad.RewardBannerExample.run(unity);
        System.out.println("== ad component: window helpers and observed video player");
        com.tapsdk.tapad.WindowAndVideoExample.run(unity);
        System.out.println("== ad component: interstitial");
        clearDownloads();
        com.tapsdk.tapad.InterstitialExample.run(unity);
        System.out.println("== ad component: MRAID bridge");
        com.tapsdk.tapad.MraidExample.run(unity);
        System.out.println("== ad component: playable screens");
        clearDownloads();
        com.tapsdk.tapad.PlayableExample.run(unity);
        System.out.println("== ad component: shake-motion button");
        com.tapsdk.tapad.ShakeButtonExample.run(unity);
        System.out.println("== ad component: animation view");
        com.tapsdk.tapad.LottieExample.run(unity);
    }

    /** What the game's scripts call through the bridge. */
    private void engine(Activity unity) throws Exception {
        // Every data source reports a 60000 ms duration and finishes preparing 20 ms after
        // prepareAsync, measured on the looper's clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 20));
        // Keeps only the first player, because later MediaPlayers would otherwise overwrite the
        // field.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = player == null ? mp : player);
        // 2 seconds of audio is 32000 data bytes plus a 44-byte header, so the file is 32044
        // bytes.
        File wav = writeWav(new File(app.getFilesDir(), "focus_bgm.wav"), 2);
        System.out.println("== engine: start(" + wav.getName() + ", " + wav.length() + " bytes), volume 0.6, play");
        FocusServiceLauncher.start(wav.getPath());
        // Each launcher call sends one start intent, and each must be delivered before the next so
        // the commands reach the service in order.
        deliverStartedService();
        FocusMediaPlaybackService.setNativeBgmVolume(0.6f);
        FocusServiceLauncher.play(wav.getPath(), 0);
        deliverStartedService();
        // 100 ms on the looper covers the 20 ms preparation, so the player has had time to start.
        idle(100);
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE)
                + " / " + n.extras.getString(Notification.EXTRA_TEXT) + " (channel " + n.getChannelId() + ")");
        System.out.println("player: " + shadowOf(player).getState() + ", looping " + player.isLooping()
                + ", volume " + shadowOf(player).getLeftVolume());

        System.out.println("== engine: keep awake, focus end in 2 s");
        FocusScreenKeepAwakeHelper.acquireStayAwake(unity);
        // The target is wall-clock time, so the real sleep lets it pass and idle(2100) then
        // advances the looper far enough for the service's check to run.
        FocusMediaPlaybackService.scheduleFocusEndUtc(System.currentTimeMillis() + 2000);
        Thread.sleep(2100);
        idle(2100);
        System.out.println("player: " + shadowOf(player).getState()
                + ", completion pending: " + FocusMediaPlaybackService.consumeCompletionPending());
        // Reads the activity that the focus end brought forward; null means nothing was started.
        Intent front = shadowOf(app).getNextStartedActivity();
        System.out.println("brought forward: " + (front == null ? null : front.getComponent().flattenToShortString()));

        System.out.println("== engine: release");
        FocusScreenKeepAwakeHelper.releaseStayAwake(unity);
        FocusServiceLauncher.forceStop();
        // Destroys the controller so the service's onDestroy runs, as it would after Android stops
        // it.
        service.destroy();
    }

    /** Each ad example starts on a device where its app is not downloaded yet. */
    private void clearDownloads() {
        // listFiles returns null when the directory does not exist yet; the loop then runs over an
        // empty array.
        File[] files = new File(app.getFilesDir(), "tapad_downloads").listFiles();
        for (File f : files == null ? new File[0] : files) {
            f.delete();
        }
    }

    /** Android's part: a started service is created once and handed each start command. */
    private void deliverStartedService() {
        // Takes the oldest start intent the launcher sent; unlike the test's version, a missing
        // intent is not checked here.
        Intent sent = shadowOf(app).getNextStartedService();
        service = service == null
                ? Robolectric.buildService(FocusMediaPlaybackService.class, sent).create()
                : service.withIntent(sent);
        // Delivers the intent as a first start with startId 1; idle(0) then runs only the work
        // already due.
        service.startCommand(0, 1);
        idle(0);
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due; 0 runs
     * only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void print(View v) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so buttons are printed here too, with a tag in front; empty
        // texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println((v instanceof android.widget.Button ? "[button] " : "")
                    + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A 16-bit mono 8 kHz WAV of silence. */
    private static File writeWav(File f, int seconds) throws Exception {
        // 8000 samples per second at 2 bytes each; for 2 seconds that is 32000 bytes.
        int data = seconds * 8000 * 2;
        // The RIFF format stores its numbers little-endian, and allocate leaves the sample bytes
        // zero, which is silence.
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + data, which is the file length minus 8. The fmt chunk is 16 bytes:
        // format 1 (PCM), 1 channel, 8000 Hz, 16000 bytes per second (8000 × 2), block align 2 and
        // 16 bits, followed by the data chunk's size.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }
}
