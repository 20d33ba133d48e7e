/*
 * Tests the MRAID WebView through Robolectric's shadow WebView. The first test scans the injected
 * script for every Android.name( call and checks that MraidBridge has a public annotated method of
 * that name. It then calls bridge methods directly and checks the listener mapping, environment
 * details, location, expand and the exit API. The second test checks the web settings, load
 * timings on the looper clock, page events logged under "EventTracker", the ready script, error
 * tracking and the mute query.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.tapsdk.tapad.PlayablePageTracker;
import com.tapsdk.tapad.GameLifeCycleListener;
import com.tapsdk.tapad.LocationTracker;
import com.tapsdk.tapad.MraidBridge;
import com.tapsdk.tapad.TapAdLocation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The package is instrumented, so System.currentTimeMillis follows the looper's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tapsdk.tapad")
public class MRAIDWebViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A field initializer, so JUnit builds a fresh view for each test; its load timings count from
     * here.
     */
    private final MRAIDWebView webView = new MRAIDWebView(activity, null);
    private final ShadowWebView shadow = shadowOf(webView);

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Every Android.x(...) call in the injected script reaches an annotated bridge method; the game hooks reach the listener. */
    @Test
    public void scriptCallsReachBridgeAndListener() throws Exception {
        MRAIDWebView.injectMraidScript(webView);
        // Captures each identifier between "Android." and the opening parenthesis in the last
        // script that was evaluated.
        Matcher call = Pattern.compile("Android\\.(\\w+)\\(").matcher(shadow.getLastEvaluatedJavascript());
        int calls = 0;
        while (call.find()) {
            boolean found = false;
            // getMethods returns only public methods, so a private or unannotated method with a
            // matching name still fails the check.
            for (Method m : MraidBridge.class.getMethods()) {
                found |= m.getName().equals(call.group(1)) && m.isAnnotationPresent(JavascriptInterface.class);
            }
            // The method name is the failure message, so a failing run names the missing bridge
            // method.
            assertTrue(call.group(1), found);
            calls++;
        }
        // The lower bound keeps the loop from passing with too few calls, as it would if the
        // script matched nothing at all.
        assertTrue(calls > 25);

        List<String> heard = new ArrayList<>();
        webView.setGameLifeCircleInterface(new GameLifeCycleListener() {
            public void onGameReady() { heard.add("ready"); }
            public void onGameComplete() { heard.add("complete"); }
            public void onGameEnd() { heard.add("end"); }
            public void onShowInteraction() { heard.add("interaction"); }
        });
        // The bridge is registered under "Android", the same prefix the script calls.
        MraidBridge bridge = (MraidBridge) shadow.getJavascriptInterface("Android");
        bridge.onGameReady();
        bridge.superHtmlGameReady();
        bridge.onInstall();
        bridge.superHtmlDownload();
        bridge.onGameClose();
        bridge.close();
        bridge.unload();
        bridge.googleExitApiClose();
        bridge.onRenderFail();
        bridge.onGameEnd();
        bridge.superHtmlGameEnd();
        bridge.onGameRetry();
        // Mapping: the two ready calls give "ready"; onInstall and superHtmlDownload give
        // "interaction"; onGameClose, close, unload, googleExitApiClose and onRenderFail give
        // "complete"; the two end calls give "end"; onGameRetry adds nothing.
        assertEquals(List.of("ready", "ready", "interaction", "interaction", "complete", "complete", "complete",
                "complete", "complete", "end", "end"), heard);

        assertEquals("3.0", new JSONObject(bridge.getEnvironmentDetails()).getString("version"));
        // With no location, the bridge returns "-1". The holder's location is set only to check
        // that lon comes through, then reset to null.
        assertEquals("-1", bridge.getLocation());
        LocationTracker.LocationTrackerHolder.instance.location = new TapAdLocation(31.2, 121.5, 20f);
        assertEquals(121.5, new JSONObject(bridge.getLocation()).getDouble("lon"), 0);
        LocationTracker.LocationTrackerHolder.instance.location = null;
        bridge.expand(null);
        // expand(null) starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.setContentView(webView);
        bridge.googleExitApiSetExitCallback("_exitCallback");
        // A javascript: URL fails exit validation.
        assertFalse(bridge.googleExitApiValidateExit("javascript:alert(1)"));
        bridge.googleExitApiExit("https://example.com/store", "{\"k\":1}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/store", opened.getDataString());
        // After the exit, the exit policy reports the URL that was opened.
        assertEquals("https://example.com/store", new JSONObject(bridge.googleExitApiGetExitPolicy()).getString("exitUrl"));
        // idle(0) runs the posted task that calls the registered exit callback by name.
        idle(0);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window[\"_exitCallback\"]()"));
    }

    /** Page start and finish are timed and tracked, the script goes in and fires ready, errors are tracked, mute is asked. */
    @Test
    public void loadTimingReadyErrorsAndMute() {
        // A page runs script and loads from files, but its script reads no other local file and
        // a secure page loads no insecure content.
        WebSettings settings = webView.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getAllowFileAccess());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        // Before a tracker and render type are set, there are no shown parameters.
        assertNull(webView.getPlayableAdShownParams());
        webView.setEventTracker(new PlayablePageTracker("req-1", "track-1", "Playable"));
        webView.setPlayableTrackingRenderType("playable_landscape");
        idle(200);
        Map<String, Object> beforeStart = webView.getPlayableAdShownParams();
        // 200 ms have passed since construction and no page has started, so only full_load_time is
        // present.
        assertEquals(200L, beforeStart.get("full_load_time"));
        assertFalse(beforeStart.containsKey("game_load_time"));

        ShadowLog.clear();
        // Makes the following loadUrl run the page-started and page-finished callbacks.
        shadow.performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("http://127.0.0.1:8/game.html");
        idle(0);
        idle(300);
        Map<String, Object> shown = webView.getPlayableAdShownParams();
        // full_load_time counts from construction, 200 + 300 = 500; game_load_time counts from the
        // page start, 300.
        assertEquals(500L, shown.get("full_load_time"));
        assertEquals(300L, shown.get("game_load_time"));
        assertEquals("playable_landscape", shown.get("render_type"));
        List<String> events = new ArrayList<>();
        ShadowLog.getLogsForTag("EventTracker").forEach(l -> events.add(l.msg));
        assertTrue(events.get(0), events.get(0).startsWith("Playable/page_started element=http://127.0.0.1:8/game.html"));
        assertTrue(events.get(0), events.get(0).contains("webview_load_time=200"));
        // The second event begins with a fixed identifier, which is matched as it stands, and
        // carries the same 200 ms as load_duration.
        assertTrue(events.get(1), events.get(1).startsWith("ba1ac2ea ") && events.get(1).contains("load_duration=200"));

        // The script went in; when it is in, its callback fires ready (guarded to once per page).
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.mraid = {};"));
        // Passing null to the injection callback stands for the script having gone in, which then
        // evaluates the ready check.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        assertTrue(shadow.getLastEvaluatedJavascript().contains("mraid.getState() === 'loading') {mraid.fireReadyEvent();"));

        shadow.getWebViewClient().onReceivedError(webView, -2, "net down", "http://127.0.0.1:8/game.html");
        // The error is the third event logged since the clear, after the two page events.
        String error = ShadowLog.getLogsForTag("EventTracker").get(2).msg;
        assertTrue(error, error.startsWith("Playable/page_error") && error.contains("error_code=-2")
                && error.contains("render_type=playable_landscape") && error.contains("session=track-1"));

        boolean[] muted = new boolean[2];
        webView.checkGameMuted(m -> muted[0] = m);
        assertEquals("window.isGameMuted();", shadow.getLastEvaluatedJavascript());
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        webView.checkGameMuted(m -> muted[1] = !m);
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        // "true" reads as muted; "null" reads as not muted, so the negation stores true.
        assertTrue(muted[0] && muted[1]);
    }
}
