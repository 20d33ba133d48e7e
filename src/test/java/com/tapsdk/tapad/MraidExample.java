/*
 * Exercises MRAIDWebView's JavaScript bridge under Robolectric with no script engine. It loads
 * PAGE, answers the injection callback by hand, then fetches the object registered as "Android"
 * and calls its methods in the order the page's script would. Output comes from the anonymous
 * GameLifeCycleListener, the intent recorded as started, the mute callback and the EventTracker
 * log lines. The log size taken first means only lines added during this run are printed, so
 * earlier runs in the same process don't leak in.
 */
package com.tapsdk.tapad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part for the MRAID bridge (run under Robolectric): loads a small playable page into an
 * MRAIDWebView, then calls the bridge as the page's script would (the shadow WebView runs no script)
 * and prints what the game listener heard, what was opened, the mute answer, the shown params and the
 * tracked events.
 */
public final class MraidExample {
    /**
     * The script is never executed here; it records what the bridge calls stand in for: ready
     * leads to gameReady, and onWin chains gameEnd, install and close.
     */
    static final String PAGE = "<html><body><canvas id='game'></canvas><script>"
            + "mraid.addEventListener('ready', function () { window.gameReady(); });"
            + "window.isGameMuted = function () { return false; };"
            + "function onWin() { window.gameEnd(); window.install(); mraid.close(); }"
            + "</script></body></html>";

    public static void run(Activity activity) throws Exception {
        // Snapshot of the log size so the final loop can skip entries logged before this run.
        int logged = ShadowLog.getLogsForTag("EventTracker").size();
        MRAIDWebView webView = new MRAIDWebView(activity, null);
        activity.addContentView(webView, new ViewGroup.LayoutParams(720, 1280));
        webView.setEventTracker(new PlayablePageTracker("req-5d21", "track-9a7c", "Playable"));
        webView.setPlayableTrackingRenderType("playable_landscape");
        webView.setGameLifeCircleInterface(new GameLifeCycleListener() {
            public void onGameReady() { System.out.println("listener heard: game ready"); }
            public void onGameComplete() { System.out.println("listener heard: game complete (close may show)"); }
            public void onGameEnd() { System.out.println("listener heard: game end"); }
            public void onShowInteraction() { System.out.println("listener heard: show interaction"); }
        });
        ShadowWebView shadow = shadowOf(webView);
        // Makes the shadow report page start and finish to the WebView client on the next load;
        // the injected script printed below depends on those callbacks having run.
        shadow.performSuccessfulPageLoadClientCallbacks();
        webView.loadDataWithBaseURL("http://127.0.0.1/playable/", PAGE, "text/html", "utf-8", null);
        // Idling the main looper runs the callbacks the load posted.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page loaded, MRAID script injected (" + shadow.getLastEvaluatedJavascript().length() + " chars)");
        // The shadow never answers evaluateJavascript, so the captured callback is called with
        // null by hand to let the view go on; the next line prints what it evaluated after that.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(null);
        System.out.println("script in, then: " + shadow.getLastEvaluatedJavascript());

        // getJavascriptInterface returns the object the view added with addJavascriptInterface
        // under that name.
        MraidBridge bridge = (MraidBridge) shadow.getJavascriptInterface("Android");
        System.out.println("MRAID_ENV: " + bridge.getEnvironmentDetails());
        System.out.println("location: " + bridge.getLocation());
        System.out.println("page: gameReady()");
        bridge.onGameReady();
        System.out.println("page: onWin() -> gameEnd(), install(), mraid.close()");
        // Same order as onWin in PAGE: end, then install, then close.
        bridge.onGameEnd();
        bridge.onInstall();
        bridge.close();
        System.out.println("page: mraid.open('https://example.com/starfarm')");
        bridge.open("https://example.com/starfarm");
        // The shadow activity records each started intent, so open's result can be read back as
        // action and data.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println("opened: " + opened.getAction() + " " + opened.getDataString());

        // checkGameMuted evaluates script and waits for its answer; feeding "false" to the
        // captured callback plays the page's isGameMuted reply.
        webView.checkGameMuted(muted -> System.out.println("game muted: " + muted));
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        System.out.println("shown params: " + webView.getPlayableAdShownParams());
        // skip(logged) drops the lines that were there before run began.
        ShadowLog.getLogsForTag("EventTracker").stream().skip(logged)
                .forEach(l -> System.out.println("tracked " + l.msg));
    }
}
