/*
 * Drives two interstitial ads end to end from the host's side, each in a fresh Robolectric
 * activity, and prints what a person would see. Both ads are built by ad, which adds interaction,
 * tags, rating, track data and a view-monitor URL on top of DownloadTestSupport.ad. Both share one
 * APK server and one monitor server started in run. monitorServer records every request URI with
 * its X-Ad header into a shared list, which run polls through await before printing.
 * InterstitialTest reuses ad and monitorServer, so their output formats are what its assertions
 * expect.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;

import android.app.Activity;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.DynamicHeader;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.TagDetail;
import com.tapsdk.tapad.model.entities.TrackBackData;
import com.tapsdk.tapad.model.entities.VideoInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part for the interstitial (run under Robolectric): opens an activity for an image ad
 * and one for a video ad, both downloading their app (the APK on 127.0.0.1), shows each through
 * InterstitialAdDelegate, prints what shows and the show reports the monitor host heard, then taps
 * download (for the video, through its pause bubble) and close.
 */
public final class InterstitialExample {

    public static void run(Activity host) throws Exception {
        // Copy-on-write because the monitor server's handler thread adds to the list while the
        // main thread reads it.
        List<String> heard = new CopyOnWriteArrayList<>();
        HttpServer monitor = monitorServer(heard);
        // 4 << 20 = 4,194,304 bytes, also passed as the ad's file size.
        byte[] apk = DownloadTestSupport.apkBytes(4 << 20);
        // Every media source is reported as 15000 ms long with no preparation delay, so the shadow
        // player can prepare and start the video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        try (StandInApkServer apkHost = new StandInApkServer("starfarm.apk", apk)) {
            String monitorUrl = "http://127.0.0.1:" + monitor.getAddress().getPort() + "/view";
            // Interaction type 1 is the download case here; the icon file also serves as the image
            // material.
            AdInfo image = ad(DownloadTestSupport.ad("com.example.starfarm", apkHost.url(), apk.length, icon()), 1, monitorUrl);
            image.materialInfo.images.add(new ImageInfo());
            image.materialInfo.images.get(0).imageUrl = icon();
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            InterstitialAdDelegate delegate = new InterstitialAdDelegate(screen, listener("image ad"));
            delegate.show(image, StyleUtils.RATED);
            InterstitialLayoutManager manager = delegate.layoutManager;
            // Waits until the image is decoded into the view and at least one show report has
            // reached the monitor.
            await(() -> manager.mediaImageView.getDrawable() != null && heard.size() >= 1);
            print("image ad, style 1 (rating), full screen", manager.rootLayout);
            System.out.println("  monitor host heard: " + heard);
            manager.downloadButton.performClick();
            DownloadTask task = manager.downloadManager.task;
            // The task must reach 30 before the button text and icon shade are printed, so the
            // printed state is taken mid-download.
            await(() -> task.getProgress() >= 30);
            System.out.println("  download tapped, task status " + task.getStatus() + ", button: " + manager.downloadButton.getText()
                    + ", icon shade shown: " + (manager.layoutHolder.appIconView.progressOverlay.getVisibility() == View.VISIBLE));
            task.perform(new CancelAction());
            manager.closeLayout.performClick();
            System.out.println("  close tapped, activity finishing: " + screen.isFinishing());

            // The second ad reuses the same APK URL under another package name, so its track id
            // and monitor query differ: "com.example.farmnews-track".
            AdInfo video = ad(DownloadTestSupport.ad("com.example.farmnews", apkHost.url(), apk.length, icon()), 1, monitorUrl);
            video.materialInfo.title = "农场周报";
            // With shake enabled, the button text starts with a zero-width space, which the print
            // below checks.
            video.btnInteractionInfo.shakeEnabled = true;
            video.renderStyles.adSpaceStyle = 1;
            video.materialInfo.videos.add(new VideoInfo());
            video.materialInfo.videos.get(0).videoUrl = new File("target/farmnews.mp4").toURI().toString();
            screen = Robolectric.buildActivity(Activity.class).setup().get();
            delegate = new InterstitialAdDelegate(screen, listener("video ad"));
            delegate.show(video, StyleUtils.COMPACT_WITH_BUBBLE);
            InterstitialLayoutManager videoManager = delegate.layoutManager;
            // The video layout is printed only after the shadow player reports that it is playing.
            await(() -> videoManager.mediaRenderer.player.isPlaying());
            print("video ad, style 2 (compact rating, pause bubble), half screen", videoManager.rootLayout);
            System.out.println("  video playing: " + videoManager.mediaRenderer.player.isPlaying()
                    + ", shake icon on the button: " + (videoManager.downloadButton.getText().charAt(0) == '\u200B'));
            // The first tap on the video pauses it and shows the bubble; tapping the bubble
            // resumes playback and acts on the ad, so the task is read only afterwards.
            videoManager.pausedButtonLayout.performClick();
            System.out.println("  video tapped: bubble \"" + videoManager.pauseBubble.getText() + "\" shown "
                    + (videoManager.pauseBubble.getVisibility() == View.VISIBLE) + ", playing " + videoManager.mediaRenderer.player.isPlaying());
            videoManager.pauseBubble.performClick();
            DownloadTask videoTask = videoManager.downloadManager.task;
            System.out.println("  bubble tapped: playing " + videoManager.mediaRenderer.player.isPlaying()
                    + ", task status " + videoTask.getStatus() + ", button: " + videoManager.downloadButton.getText());
            videoTask.perform(new CancelAction());
            videoManager.closeLayout.performClick();
            System.out.println("  close tapped, activity finishing: " + screen.isFinishing());
        } finally {
            // Stopped in finally so that a failed step does not leave the monitor port bound; the
            // APK server closes through try-with-resources.
            monitor.stop(0);
        }
    }

    /** An ad with two tags, its show reported to monitorUrl with a header. */
    static AdInfo ad(AdInfo ad, int interactionType, String monitorUrl) {
        ad.btnInteractionInfo = new InteractionInfo();
        ad.btnInteractionInfo.interactionType = interactionType;
        ad.materialInfo.description = "种田、收获、交朋友";
        ad.appInfo.score = 8.6F;
        // For "com.example.starfarm" the track id is "com.example.starfarm-track", which both the
        // track-back data and the X-Ad header carry.
        ad.trackId = ad.appInfo.packageName + "-track";
        ad.trackBackData = new TrackBackData("req-1", ad.trackId, 1001);
        ad.highlightTags = new ArrayList<>();
        // Three tags are added; the screen text that InterstitialTest expects lists only the first
        // two.
        for (String text : new String[]{"模拟", "休闲", "x"}) {
            TagDetail tag = new TagDetail();
            tag.text = text;
            ad.highlightTags.add(tag);
        }
        ad.viewMonitorUrls = new ArrayList<>();
        // The monitor records this request as "/view?ad=" plus the package name, followed by the
        // header value.
        ad.viewMonitorUrls.add(monitorUrl + "?ad=" + ad.appInfo.packageName);
        DynamicHeader header = new DynamicHeader();
        header.key = "X-Ad";
        header.value = ad.trackId;
        ad.viewMonitorHeaders = new ArrayList<>();
        ad.viewMonitorHeaders.add(header);
        return ad;
    }

    /**
     * Answers every path with 204 and length -1, meaning no body, then closes the exchange; each
     * request first adds its URI and X-Ad value to heard.
     */
    static HttpServer monitorServer(List<String> heard) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            heard.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Ad"));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * A file URI relative to the working directory, so it resolves when the code runs from the
     * project root.
     */
    private static String icon() {
        return new File("src/main/res/drawable/tapad_temp_icon.png").toURI().toString();
    }

    /**
     * Prints each host callback with the ad's label, so the output shows the order in which the
     * delegate calls back.
     */
    private static InterstitialAdDelegate.InterstitialAdListener listener(String ad) {
        return new InterstitialAdDelegate.InterstitialAdListener() {
            @Override
            public void onAdClick() {
                System.out.println("  host heard: " + ad + " clicked");
            }

            @Override
            public void onAdClose() {
                System.out.println("  host heard: " + ad + " closed");
            }

            @Override
            public void onMediaError(Exception e) {
                System.out.println("  host heard: " + ad + " media error " + e);
            }
        };
    }

    /**
     * Puts the label and the view tree's texts, gathered by DownloadExample.collect, on one line.
     */
    private static void print(String what, View view) {
        StringBuilder texts = new StringBuilder();
        DownloadExample.collect(view, texts);
        System.out.println(what + ":" + texts);
    }
}
