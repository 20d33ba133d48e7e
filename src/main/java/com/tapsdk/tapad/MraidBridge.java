/*
 * Answers the page's calls from the WebView's JavaScript thread, so every mutable field it shares
 * is volatile or is read once into a local. Game events and closes become GameLifeCycleListener
 * calls, and exit, retry and render-failure reports go to PlayablePageTracker. Both of these
 * fields are public and may be null, and a call then does nothing. URLs leave through view, which
 * starts an ACTION_VIEW intent from the activity or, without one, from the WebView's context in a
 * new task. The exit URL and callback set by one call are read by later ones.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tapsdk.tapad.log.TapADLogger;

import org.json.JSONObject;

import java.util.Collections;
import java.util.function.Consumer;

/**
 * The object the injected MRAID script reaches as window.Android: the MRAID calls (environment,
 * close, open, expand, expand properties, video, picture, unload, location), the exit API and the
 * playable export hooks, and the game hooks, which go on to the GameLifeCycleListener. The script
 * calls on the WebView's bridge thread.
 */
public class MraidBridge {
    public PlayablePageTracker eventTracker;
    public GameLifeCycleListener gameLifeCycleListener;
    private final Activity activity;
    private final WebView webView;
    private final Context context;
    private volatile String expandProperties;
    /**
     * Starts empty, so googleExitApiGetExitUrl and the exit policy never hand the page null before
     * an exit.
     */
    private volatile String exitUrl = "";
    /**
     * Null until the page names a function; googleExitApiExit skips the call while it is null.
     */
    private volatile String exitCallback;

    public MraidBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        context = webView.getContext();
        // An expanded playable fills the screen (MRAID sizes are in dp).
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp: for example, 1080 by 2340 pixels at density 3 give a
        // width of 360 and a height of 780.
        expandProperties = "{\"width\":" + Math.round(metrics.widthPixels / metrics.density)
                + ",\"height\":" + Math.round(metrics.heightPixels / metrics.density)
                + ",\"useCustomClose\":false,\"isModal\":true}";
    }

    @JavascriptInterface
    public String getEnvironmentDetails() {
        // JSONObject.quote supplies the surrounding quotes and escapes the package name, so the
        // result stays valid JSON.
        return "{\"version\":\"3.0\",\"sdk\":\"com.tapsdk.tapad\",\"appId\":"
                + JSONObject.quote(context.getPackageName()) + "}";
    }

    /** The page is done: the player may leave through the screen's close button. */
    @JavascriptInterface
    public void close() {
        // Only tells the listener; what the player then sees is up to onGameComplete.
        tell(GameLifeCycleListener::onGameComplete);
    }

    @JavascriptInterface
    public void open(String url) {
        // A null type lets the system choose an app from the URL alone.
        view(url, null);
    }

    /** The playable is already full screen; a URL to expand to opens like open(url). */
    @JavascriptInterface
    public void expand(String url) {
        // An empty URL is a plain expand, which needs nothing, since the page already fills the
        // screen.
        if (!TextUtils.isEmpty(url)) {
            open(url);
        }
    }

    @JavascriptInterface
    public String getExpandProperties() {
        return expandProperties;
    }

    @JavascriptInterface
    public void setExpandProperties(String json) {
        if (!TextUtils.isEmpty(json)) {
            // Empty input is ignored, so the full-screen default is never lost; any other text is
            // stored as given, without parsing.
            expandProperties = json;
        }
    }

    @JavascriptInterface
    public void playVideo(String url) {
        view(url, "video/*");
    }

    /** Downloads the picture into the shared Pictures folder. */
    @JavascriptInterface
    public void storePicture(String url) {
        // Only http and https URLs are downloaded; anything else, null included, returns quietly.
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // A URL with no path segment, such as a bare host, falls back to the file name picture.
        String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "picture";
        try {
            // A RuntimeException from building or enqueuing the request is logged, and the page is
            // told nothing.
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, name)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (RuntimeException e) {
            TapADLogger.e("MraidBridge: cannot store " + url, e);
        }
    }

    /** The page cannot go on: like close, the player may leave. */
    @JavascriptInterface
    public void unload() {
        close();
    }

    /** The last location found, "-1" when none is known. */
    @JavascriptInterface
    public String getLocation() {
        // Reads the holder's last known location; nothing here asks for a fresh fix.
        TapAdLocation location = LocationTracker.LocationTrackerHolder.instance.location;
        if (location == null) {
            return "-1";
        }
        // The type field is always 1, and accuracy is sent as stored.
        return "{\"lat\":" + location.latitude + ",\"lon\":" + location.longitude + ",\"type\":1,\"accuracy\":"
                + location.accuracy + "}";
    }

    /** Opens the exit URL, reports it, then calls the page's exit callback if it set one. */
    @JavascriptInterface
    public void googleExitApiExit(String url, String trackingJson) {
        // Stored first, so exit_report and the exit policy, which come later, see this URL even
        // when it is empty.
        exitUrl = url;
        track("exit", url, trackingJson);
        if (!TextUtils.isEmpty(url)) {
            open(url);
        }
        String callback = exitCallback;
        if (callback != null) {
            // The name is quoted and looked up on window, and the typeof check skips a name that
            // is not a function instead of throwing in the page.
            String function = "window[" + JSONObject.quote(callback) + "]";
            // evaluateJavascript must run on the WebView's thread, so it is posted there from this
            // bridge thread.
            webView.post(() -> webView.evaluateJavascript(
                    "if (typeof " + function + " === 'function') " + function + "();", null));
        }
    }

    @JavascriptInterface
    public void googleExitApiClose() {
        close();
    }

    @JavascriptInterface
    public void googleExitApiReportExit(String json) {
        track("exit_report", exitUrl, json);
    }

    @JavascriptInterface
    public String googleExitApiGetExitUrl() {
        return exitUrl;
    }

    @JavascriptInterface
    public void googleExitApiTrackExit(String eventType, String eventJson) {
        track("exit_track", eventType, eventJson);
    }

    /** The name of the page's function to call after an exit. */
    @JavascriptInterface
    public void googleExitApiSetExitCallback(String jsFunctionName) {
        exitCallback = jsFunctionName;
    }

    @JavascriptInterface
    public boolean googleExitApiValidateExit(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    @JavascriptInterface
    public String googleExitApiGetExitPolicy() {
        return "{\"allowExit\":true,\"exitUrl\":" + JSONObject.quote(exitUrl) + "}";
    }

    @JavascriptInterface
    public void superHtmlDownload() {
        onInstall();
    }

    @JavascriptInterface
    public void superHtmlGameReady() {
        onGameReady();
    }

    /** The page keeps its own download button: its taps come back as download. */
    @JavascriptInterface
    public boolean superHtmlIsHideDownload() {
        // Both overloads answer false, whatever parameter the page passes.
        return false;
    }

    @JavascriptInterface
    public boolean superHtmlIsHideDownload(String parameter) {
        return superHtmlIsHideDownload();
    }

    @JavascriptInterface
    public void superHtmlGameEnd() {
        onGameEnd();
    }

    @JavascriptInterface
    public void onGameEnd() {
        tell(GameLifeCycleListener::onGameEnd);
    }

    @JavascriptInterface
    public void onInstall() {
        // A download tap in the page becomes onShowInteraction.
        tell(GameLifeCycleListener::onShowInteraction);
    }

    @JavascriptInterface
    public void onGameReady() {
        tell(GameLifeCycleListener::onGameReady);
    }

    /** Reported as a page error; the player may leave. */
    @JavascriptInterface
    public void onRenderFail() {
        PlayablePageTracker tracker = eventTracker;
        if (tracker != null) {
            // No failing URL is known here, so the error carries ERROR_UNKNOWN and a null element.
            tracker.trackError("render_fail", WebViewClient.ERROR_UNKNOWN, null);
        }
        close();
    }

    @JavascriptInterface
    public void onGameClose() {
        close();
    }

    /** The player plays again: reported, the screen carries on. */
    @JavascriptInterface
    public void onGameRetry() {
        // With no element and no data, only the tracker's custom params go with the event.
        track("game_retry", null, null);
    }

    private void tell(Consumer<GameLifeCycleListener> call) {
        // Read once into a local, so the field being cleared on another thread between the null
        // check and the call cannot cause a NullPointerException.
        GameLifeCycleListener listener = gameLifeCycleListener;
        if (listener != null) {
            call.accept(listener);
        }
    }

    private void track(String action, String element, String data) {
        PlayablePageTracker tracker = eventTracker;
        if (tracker != null) {
            // The raw data string goes under the single key data; null data sends only the custom
            // params.
            tracker.track(action, element, data == null ? null : Collections.<String, Object>singletonMap("data", data));
        }
    }

    private void view(String url, String type) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Uri.parse does not check the URL; a malformed URL or unknown scheme simply finds no
        // activity.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), type);
        if (activity == null) {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Only ActivityNotFoundException is caught; it is logged, and the page is told nothing.
        try {
            (activity != null ? activity : context).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TapADLogger.e("MraidBridge: nothing opens " + url, e);
        }
    }
}
