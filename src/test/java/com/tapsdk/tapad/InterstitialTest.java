/*
 * Shows interstitial ads through InterstitialAdDelegate in a Robolectric activity and checks the
 * resulting layout, controls and reports. Fixtures come from InterstitialExample.ad and
 * DownloadTestSupport.ad, with no download URL unless a test serves an APK. show wires a listener
 * that appends "click", "close" or "error" to host, so the order of callbacks can be asserted.
 * Show reports land in heard through the monitor server started for each test, and tracker events
 * are read back from the "EventTracker" log tag. Asynchronous results are awaited with
 * DownloadTestSupport.await, which pumps the main looper.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** The interstitial screen as InterstitialAdDelegate shows it: styles, clicks, shake and show tracking. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    /**
     * Filled by the monitor server's handler thread, hence copy-on-write.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final List<String> host = new ArrayList<>();
    private HttpServer monitor;
    private String monitorUrl;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears the static DownloadEngine.instance so that no engine left from an earlier test is
        // reused.
        DownloadEngine.instance = null;
        monitor = InterstitialExample.monitorServer(heard);
        monitorUrl = "http://127.0.0.1:" + monitor.getAddress().getPort() + "/view";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any media source, including "file:/clip.mp4" below, is given a 15000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    @After
    public void tearDown() {
        monitor.stop(0);
    }

    private AdInfo ad(boolean video, String downloadUrl) {
        String image = new File("src/main/res/drawable/tapad_temp_icon.png").toURI().toString();
        // The file size 1 << 20 matches the 1,048,576-byte APK served in
        // downloadHotZoneShakeAndClose.
        AdInfo ad = InterstitialExample.ad(DownloadTestSupport.ad("com.example.starfarm", downloadUrl, 1 << 20, image), 1, monitorUrl);
        if (video) {
            ad.materialInfo.videos.add(new VideoInfo());
            ad.materialInfo.videos.get(0).videoUrl = "file:/clip.mp4";
        } else {
            ad.materialInfo.images.add(new ImageInfo());
            ad.materialInfo.images.get(0).imageUrl = image;
        }
        return ad;
    }

    /**
     * Each call builds a new delegate on the same activity, so callbacks from every ad shown in a
     * test go into the one host list.
     */
    private InterstitialLayoutManager show(AdInfo ad, int style) {
        InterstitialAdDelegate delegate = new InterstitialAdDelegate(activity, new InterstitialAdDelegate.InterstitialAdListener() {
            @Override
            public void onAdClick() {
                host.add("click");
            }

            @Override
            public void onAdClose() {
                host.add("close");
            }

            @Override
            public void onMediaError(Exception e) {
                host.add("error");
            }
        });
        delegate.show(ad, style);
        return delegate.layoutManager;
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        DownloadExample.collect(view, texts);
        // Trimmed so that the expected strings need no surrounding whitespace.
        return texts.toString().trim();
    }

    @Test
    public void eachStyleShowsImageAndVideoAds() throws Exception {
        // One case per branch: plain full-screen image, rating over a video, compact style's pause bubble.
        for (int style = 0; style <= 2; style++) {
            boolean video = style > 0;
            AdInfo ad = ad(video, null);
            ad.renderStyles.adSpaceStyle = style;
            InterstitialLayoutManager manager = show(ad, style);
            // Image styles wait for the picture to be decoded; for video the condition holds at
            // once.
            await(() -> manager.mediaImageView.getDrawable() != null || video);
            // The score 8.6 appears only under rating style 1, as in "交朋友 8.6 模拟"; the third tag
            // "x" is not among the texts.
            String rating = style == 1 ? " 8.6" : "";
            assertEquals("星光农场 种田、收获、交朋友" + rating + " 模拟 休闲 下载", texts(manager.rootLayout));
            assertEquals(video ? View.VISIBLE : View.GONE, manager.videoContainer.getVisibility());
            // A player exists exactly when the ad has a video.
            assertEquals(video, manager.mediaRenderer.player != null);
            boolean bubble = video && style == 2;
            assertEquals(bubble ? View.VISIBLE : View.GONE, manager.pausedButtonLayout.getVisibility());
            assertEquals(bubble ? "立即下载" : "", manager.pauseBubble.getText().toString());
            // The media container's parent fills the screen for style 0 and wraps its content for
            // the other styles.
            int height = ((View) manager.mediaContainer.getParent()).getLayoutParams().height;
            assertEquals(style == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, height);
        }
        // Without tags the compact style fills its rating row.
        AdInfo untagged = ad(false, null);
        untagged.highlightTags = null;
        // The rating row is found by its view tag and must be visible once the tags are gone.
        ScoreView compact = show(untagged, 2).rootLayout.findViewWithTag("compact_rating_row");
        assertEquals(View.VISIBLE, compact.getVisibility());
        // An unknown style has no strategy: the host hears a media error, and the screen is empty.
        assertEquals(0, show(ad(false, null), 9).rootLayout.getChildCount());
        // Also proves that styles 0 to 2 raised no click, close or error: the only callback so far
        // comes from style 9.
        assertEquals(List.of("error"), host);
    }

    @Test
    public void downloadHotZoneShakeAndClose() throws Exception {
        // 1 << 20 bytes, the same size that the fixture declares for the app.
        byte[] apk = DownloadTestSupport.apkBytes(1 << 20);
        try (StandInApkServer server = new StandInApkServer("starfarm.apk", apk)) {
            SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            // Adds an accelerometer so that the shake handler can register; the assertion below
            // checks that it did.
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            AdInfo ad = ad(false, server.url());
            ad.btnInteractionInfo.shakeEnabled = true;
            InterstitialLayoutManager manager = show(ad, 1);
            // Enabling shake puts a zero-width space before the button label.
            assertEquals("\u200B下载", manager.downloadButton.getText().toString());
            assertTrue(shadowOf(sensors).hasListener(manager.shakeHandler));
            // An event with x = 2 leaves the task at status 1 and raises no click; the event with
            // x = 25 below moves the task to status 2 and reports one click.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{2, 9.8F, 1}).build());
            assertEquals(1, manager.downloadManager.task.getStatus());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25, 9.8F, 1}).build());
            DownloadTask task = manager.downloadManager.task;
            assertEquals(2, task.getStatus());
            assertEquals(List.of("click"), host);
            // While it downloads, the hot zone takes no click; the button pauses the download.
            manager.layoutHolder.clickArea.performClick();
            assertEquals(2, task.getStatus());
            // Waits until at least 10 percent is downloaded and the button shows a percentage.
            await(() -> task.getProgress() >= 10 && manager.downloadButton.getText().toString().endsWith("%"));
            assertEquals(View.VISIBLE, manager.layoutHolder.appIconView.progressOverlay.getVisibility());
            // The button pauses the download: status 3 and the label "继续下载". The hot-zone tap
            // after it counts as a click, and the task then runs to status 4 with "安装" on the
            // button.
            manager.downloadButton.performClick();
            assertEquals(3, task.getStatus());
            assertEquals("继续下载", manager.downloadButton.getText().toString());
            manager.layoutHolder.clickArea.performClick();
            await(() -> task.getStatus() == 4);
            assertEquals("安装", manager.downloadButton.getText().toString());
            // One click each from the shake, the pause tap and the second hot-zone tap; the
            // hot-zone tap during the download added none.
            assertEquals(List.of("click", "click", "click"), host);

            manager.closeLayout.performClick();
            assertTrue(activity.isFinishing());
            // The close callback follows the three clicks, and the tracker log records the close
            // with close_reason=user_close.
            assertEquals("close", host.get(3));
            assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.startsWith("ad_close")
                    && l.msg.contains("close_reason=user_close")));
        }
        // An ad without shake leaves the hot zone unbound.
        assertFalse(show(ad(false, null), 0).layoutHolder.clickArea.isClickable());
    }

    @Test
    public void showIsTrackedAndExposureReported() throws Exception {
        // A video ad in the compact style; its one view report arrives as the URI plus the X-Ad
        // header.
        InterstitialLayoutManager manager = show(ad(true, null), 2);
        await(() -> heard.size() == 1);
        assertEquals("/view?ad=com.example.starfarm com.example.starfarm-track", heard.get(0));
        // The show logs tracker events under these names, including one with layout_type=full and
        // a render_info event with material_type=video.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.startsWith("e0723c90")));
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.startsWith("e7bd35d7")
                && l.msg.contains("layout_type=full")));
        assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(l -> l.msg.startsWith("render_info")
                && l.msg.contains("material_type=video")));

        // The ad's exposure tracker, once started, reports instead of the view monitor URLs.
        AdInfo tracked = ad(false, null);
        tracked.tapADTrackerObject = new TapADTrackerObject();
        ExposureTrackerObject exposure = new ExposureTrackerObject();
        exposure.trackerData.add(monitorUrl.replace("view", "exposure"));
        tracked.tapADTrackerObject.exposureTracker = exposure;
        InterstitialLayoutManager second = show(tracked, 0);
        // Three reports in all: the first ad's view report plus two for this ad, at least one of
        // them to the exposure URL with visible_percent=100.
        await(() -> heard.size() == 3);
        assertTrue(exposure.enabled);
        assertTrue(heard.toString(), heard.stream().anyMatch(h -> h.startsWith("/exposure?") && h.contains("visible_percent=100")));
        // A further show attempt sends one more report, making two to the exposure URL.
        second.trackShowAttempt();
        await(() -> heard.size() == 4);
        assertEquals(2, heard.stream().filter(h -> h.startsWith("/exposure?")).count());
        // With observability disabled, trackShowSuccess writes no tracker log; the flag is
        // switched back on afterwards because getInstance hands out a shared instance.
        ObservabilityManager.getInstance().enabled = false;
        int logged = ShadowLog.getLogsForTag("EventTracker").size();
        second.trackShowSuccess();
        assertEquals(logged, ShadowLog.getLogsForTag("EventTracker").size());
        ObservabilityManager.getInstance().enabled = true;
    }

    @Test
    public void pauseBubblePausesResumesAndActsOnTheAd() throws Exception {
        InterstitialLayoutManager manager = show(ad(true, null), 2);
        await(() -> manager.mediaRenderer.player.isPlaying());
        // The first tap pauses the video and shows the bubble, and the second resumes it; neither
        // reaches the host. The third tap pauses again, and the bubble tap then reports one click
        // and resumes playback.
        manager.pausedButtonLayout.performClick();
        assertEquals(View.VISIBLE, manager.pauseBubble.getVisibility());
        assertFalse(manager.mediaRenderer.player.isPlaying());
        manager.pausedButtonLayout.performClick();
        assertTrue(manager.mediaRenderer.player.isPlaying());
        assertTrue(host.isEmpty());
        manager.pausedButtonLayout.performClick();
        manager.pauseBubble.performClick();
        assertEquals(List.of("click"), host);
        assertTrue(manager.mediaRenderer.player.isPlaying());
        // A non-download ad's bubble shows its button name.
        AdInfo web = ad(true, null);
        // Interaction type 0 is not a download, so the bubble takes its text from btnName instead
        // of "立即下载".
        web.btnInteractionInfo.interactionType = 0;
        web.btnName = "阅读周报";
        assertEquals("阅读周报", show(web, 2).pauseBubble.getText().toString());
    }
}
