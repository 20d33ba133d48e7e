/*
 * Walks the portrait and landscape playable screens end to end under Robolectric. run registers a
 * printing callback under id 7 and adds a game page route to InterstitialExample's monitor server.
 * It starts each screen with an ad built by ad and drives the game through the bridge the screen's
 * MRAIDWebView registered. The helpers ad, start, bridge, idle, texts and callback are also used
 * by PlayableScreenTest, so changing them changes what that test checks. The c_id in the intent
 * must match the registry key, and the finally block removes the key and stops the server even
 * when a step throws.
 */
package com.tapsdk.tapad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AvatarInfo;
import com.tapsdk.tapad.model.entities.HtmlInfo;
import com.tapsdk.tapad.model.entities.LogoInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part for the playable screens (run under Robolectric): registers a PlayableCallback
 * that prints what it hears, serves a small game page on 127.0.0.1 (the ad's view monitor and
 * exposure URLs on the same server), starts the portrait and the landscape screen for it, calls
 * the bridge as the page would (the shadow WebView runs no script), taps volume, skip and close and
 * prints what the screen shows and what came back.
 */
public final class PlayableExample {
    /**
     * Starts muted, so the first volume tap has the screen call forceMuted(false), as
     * PlayableScreenTest checks.
     */
    static final String PAGE = "<html><body><canvas id='game'></canvas><script>"
            + "var muted = true; window.isGameMuted = function () { return muted; };"
            + "window.forceMuted = function (m) { muted = m; };"
            + "mraid.addEventListener('ready', function () { window.gameReady(); });"
            + "function onLevelDone() { window.gameClose(); } function onWin() { window.gameEnd(); }"
            + "</script></body></html>";

    public static void run(Activity host) throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // The monitor server appends each request it gets to heard; adding the page to the same
        // server keeps everything on one port.
        HttpServer server = InterstitialExample.monitorServer(heard);
        server.createContext("/game.html", exchange -> {
            byte[] page = PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            // The length is sent before the body, and close ends the exchange together with its
            // streams.
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Key 7 must equal the c_id that start puts in each screen's intent.
        PlayableCallbackRegistry.callbackMap.put(7, callback(what -> System.out.println("host heard: " + what)));
        try {
            AdInfo ad = ad(base, true);
            // setup runs create, start and resume, so the page load has been issued when get
            // returns.
            Stub_Playable_Portrait_Activity portrait = start(Stub_Playable_Portrait_Activity.class, ad, 7).get();
            System.out.println("portrait screen: page " + shadowOf(portrait.webView).getLastLoadedUrl()
                    + ", loading page over it: " + portrait.rootLayout.getChildAt(portrait.rootLayout.getChildCount() - 1).getClass().getSimpleName());
            MraidBridge bridge = bridge(portrait.webView);
            System.out.println("page: gameReady()");
            bridge.onGameReady();
            // 2.6 s is the wait after which PlayableScreenTest finds the portrait loading page
            // detached.
            idle(2600);
            System.out.println("  " + texts(portrait) + ", loading page gone: " + (portrait.rootLayout.findViewById(R.id.loadingPageTitleTextView) == null));
            System.out.println("  monitor host heard: " + heard);
            System.out.println("page: onLevelDone() -> gameClose()");
            bridge.onGameClose();
            System.out.println("  " + texts(portrait));
            portrait.volumeImageView.performClick();
            System.out.println("volume tapped: page ran " + shadowOf(portrait.webView).getLastEvaluatedJavascript());
            // The one button acts by state: in state 2 it shows the completion page and moves to
            // state 3, where the next tap closes.
            portrait.skipTextView.performClick();
            System.out.println("skip tapped (state 2): " + texts(portrait) + ", completion page shown: "
                    + (portrait.completeView.getVisibility() == View.VISIBLE));
            portrait.skipTextView.performClick();
            System.out.println("close tapped (state 3): finishing " + portrait.isFinishing());

            // This ad has no exposure tracker, so its exposure goes to the base/view monitor URL
            // instead.
            Stub_Playable_Landscape_Activity landscape = start(Stub_Playable_Landscape_Activity.class, ad(base, false), 7).get();
            bridge = bridge(landscape.webView);
            System.out.println("landscape screen: " + texts(landscape));
            System.out.println("page: gameReady()");
            // Cleared just before ready so the wait below catches only the request this call
            // causes.
            heard.clear();
            bridge.onGameReady();
            // The server records requests on its own thread, so this polls until one has arrived.
            DownloadTestSupport.await(() -> !heard.isEmpty());
            System.out.println("  monitor host heard: " + heard);
            System.out.println("page: onWin() -> gameEnd()");
            bridge.onGameEnd();
            System.out.println("  button \"" + landscape.skipTextView.getText() + "\", completion page shown: "
                    + (landscape.completeView.getVisibility() == View.VISIBLE));
            landscape.skipTextView.performClick();
            System.out.println("close tapped: finishing " + landscape.isFinishing());
        } finally {
            PlayableCallbackRegistry.callbackMap.remove(7);
            server.stop(0);
        }
    }

    /** A download ad whose page is base/game.html, its exposure reported to base/view (tracker: base/exposure). */
    static AdInfo ad(String base, boolean tracker) {
        // Starts from the download ad for com.example.starfarm with base/view as its monitor URL,
        // which the tests see requested as /view?ad=com.example.starfarm.
        AdInfo ad = InterstitialExample.ad(DownloadTestSupport.ad("com.example.starfarm", base + "/starfarm.apk", 1 << 20, null), 1, base + "/view");
        ad.appInfo.appName = "星光农场";
        ad.appInfo.supplier = "星光工作室";
        ad.appInfo.privacyUrl = "https://example.com/privacy";
        ad.appInfo.avatarInfo = new AvatarInfo();
        ad.logoInfo = new LogoInfo();
        // The reward countdown in seconds that the screens show and count down, one step per
        // second of idle.
        ad.incentiveTime = 3;
        HtmlInfo html = new HtmlInfo();
        html.url = base + "/game.html";
        ad.materialInfo.htmlInfoList.add(html);
        ad.tapADTrackerObject = new TapADTrackerObject();
        ad.tapADTrackerObject.exposureTracker = new ExposureTrackerObject();
        // With a tracker URL exposure goes to base/exposure; without one, the screens fall back to
        // base/view.
        if (tracker) {
            ad.tapADTrackerObject.exposureTracker.trackerData.add(base + "/exposure");
        }
        return ad;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, AdInfo ad, int callbackId) {
        // All three extras are needed: PlayableScreenTest shows that a screen missing any of them,
        // or given a c_id with no registered callback, finishes without creating a WebView.
        Intent intent = new Intent().putExtra("data", ad).putExtra("request", new AdRequest()).putExtra("c_id", callbackId);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static MraidBridge bridge(MRAIDWebView webView) {
        return (MraidBridge) shadowOf(webView).getJavascriptInterface("Android");
    }

    static void idle(long millis) throws InterruptedException {
        // The real sleep lets work not driven by the looper advance; idleFor then moves the looper
        // clock by the same span so posted timers fire.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The top bar: the countdown text and the skip button's label when it shows. */
    static String texts(Activity screen) {
        TextView skip = screen.findViewById(R.id.skipTextView);
        return "countdown \"" + ((TextView) screen.findViewById(R.id.rewardCountDownTimeTextView)).getText() + "\", button "
                + (skip.getVisibility() == View.VISIBLE ? "\"" + skip.getText() + "\"" : "hidden");
    }

    /** A host callback that hands what it hears, as text, to out. */
    static PlayableCallbackRegistry.PlayableCallback callback(java.util.function.Consumer<String> out) {
        // Each callback becomes one line; onAdClose accepts a null event, which is what a destroy
        // without a user close reports as "close null".
        return new PlayableCallbackRegistry.PlayableCallback() {
            public void onAdShow(AdShowParams params) { out.accept("show " + params.baseParams.get("render_type")); }
            public void onAdClose(PlayableEvent event) {
                out.accept("close " + (event == null ? null : event.action + " " + event.reason + " " + event.params));
            }
            public void onAdEvent(AdEvent event) { out.accept("click " + event.type + " on " + event.position); }
            public void onSkipClicked() { out.accept("skip clicked"); }
            public void onExposure(ExposureConfig config) { out.accept("exposure " + config.params.get("orientation")); }
            public void onPlayComplete() { out.accept("play complete"); }
            public void onPlayEnd() { out.accept("play end"); }
        };
    }
}
