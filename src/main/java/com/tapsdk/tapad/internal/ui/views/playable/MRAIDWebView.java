/*
 * A WebView that prepares itself for playable HTML ads. On construction it snapshots its settings,
 * switches on what the ad needs, registers a native bridge under the JavaScript name Android, and
 * installs a client that injects an MRAID-style script after every page finishes. The script
 * defines window.mraid, window.ExitApi, window.super_html hooks and wrappers around several window
 * game functions, all of which forward into the bridge. The same client feeds load timing and
 * errors to an optional page tracker and an optional render timer, whose values
 * getPlayableAdShownParams reads later. restoreSettings writes the snapshot back and destroys the
 * view, so it must be the last call.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tapsdk.tapad.ActivityUtils;
import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.PlayablePageTracker;
import com.tapsdk.tapad.GameLifeCycleListener;
import com.tapsdk.tapad.MraidBridge;
import com.tapsdk.tapad.MraidScriptCallback;
import com.tapsdk.tapad.PlayableLoadTimer;
import com.tapsdk.tapad.log.TapADLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that injects an MRAID bridge into the pages it loads.
 */
public class MRAIDWebView extends android.webkit.WebView {

    public interface OnPageFinishedListener {
    }

    /**
     * Callback for checkGameMuted. onResult gets true only when the page's mute check returned the
     * literal boolean true.
     */
    public interface MuteStateCallback {
        void onResult(boolean isMuted);
    }

    /**
     * Optional page tracker read by the WebViewClient on page start, finish and error; null turns
     * that tracking off. Assign it through setEventTracker rather than directly, so that the
     * bridge gets the same instance.
     */
    public PlayablePageTracker eventTracker;
    // H5 渲染 事件埋点
    public PlayableLoadTimer renderTracker;

    /**
     * Created in setupWebView and registered as the JavaScript object Android, so every Android.*
     * call in the injected script lands on this object.
     */
    public MraidBridge jsBridge;

    /**
     * Holds the settings as they were before setupWebView overrode them. restoreSettings requires
     * it to be non-null.
     */
    public WebViewSettings savedSettings;

    /**
     * The steps run in a fixed order. The snapshot must come before the overrides, and the bridge
     * must exist before it is registered and before the client can inject a script that calls it.
     */
    private void setupWebView(Context context) {

        // ==================== Save current settings ====================
        WebSettings settings = getSettings();
        WebViewSettings.Builder builder = new WebViewSettings.Builder();
        builder.javaScriptEnabled = settings.getJavaScriptEnabled();
        builder.domStorageEnabled = settings.getDomStorageEnabled();
        builder.allowFileAccess = settings.getAllowFileAccess();
        builder.allowFileAccessFromFileURLs = settings.getAllowFileAccessFromFileURLs();
        builder.allowUniversalAccessFromFileURLs = settings.getAllowUniversalAccessFromFileURLs();
        builder.mediaPlaybackRequiresUserGesture = settings.getMediaPlaybackRequiresUserGesture();
        builder.mixedContentMode = settings.getMixedContentMode();
        // Taken before any setter below, so the saved values are the view's original ones rather
        // than the overridden ones.
        savedSettings = new WebViewSettings(builder);

        // ==================== Temporarily set required settings ====================
        settings.setJavaScriptEnabled(true);
        // JavaScript, enabled on the line above, is required by the bridge and the injected
        // script. DOM storage and media playback without a user gesture are enabled, while pages
        // loaded from file URLs may not reach other file or universal origins.
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Mixed content is refused, so an HTTPS page will not load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted for this view only. restoreSettings switches them to
        // false rather than back to a saved value.
        cookieManager.setAcceptThirdPartyCookies(this, true);

        // The bridge receives the Activity that ActivityUtils resolves from the construction
        // context.
        Activity activity = ActivityUtils.getActivity(context);
        jsBridge = new MraidBridge(activity, this);

        // The name Android must match the identifier used throughout getMraidJavaScript; renaming
        // one side breaks every native call from the page.
        addJavascriptInterface(jsBridge, "Android");

        // 设置默认的 WebViewClient
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The script is injected on every finished page, including later navigations. Its
                // own typeof mraid guard makes a second injection into the same page a no-op.
                injectMraidScript(MRAIDWebView.this);
                // H5 渲染埋点
                PlayablePageTracker tracker = eventTracker;
                if (tracker != null) {
                    try {
                        // The duration runs from the tracker's startTime to now. For example, a
                        // startTime of 1000 and a finish at 1850 sends 850 ms as load_duration.
                        long duration = System.currentTimeMillis() - tracker.startTime;
                        Map<String, Object> params = new HashMap<>();
                        params.put("request_id", tracker.requestId);
                        params.put("track_id", tracker.trackId);
                        params.put("ad_type", tracker.adType);
                        params.put("page_url", url);
                        params.put("load_duration", duration);
                        // The event carries the tracker's request, track and ad-type ids plus the
                        // finished URL. A failure here is only logged and never interrupts the
                        // page.
                        EventTracker.getInstance().trackEvent("ba1ac2ea", params);
                    } catch (Exception e) {
                        TapADLogger.e("H5MraidEventTracker: Error tracking webview_page_finished", e);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                PlayableLoadTimer loadTimer = renderTracker;
                if (null != loadTimer) {
                    // The start time is stored on the timer itself, so getPlayableAdShownParams
                    // can later derive game_load_time from it.
                    long pageStartedAt = loadTimer.pageStartedAt = System.currentTimeMillis();
                    HashMap<String, Object> map = new HashMap<>();
                    // webview_load_time is page start minus timer creation. For example, a timer
                    // created at 2000 and a page started at 2300 gives 300 ms.
                    map.put("webview_load_time", pageStartedAt - loadTimer.createdAt);
                    map.put("render_type", loadTimer.renderType);
                    // The map always holds two entries here, so only a missing eventTracker stops
                    // the custom params from being attached.
                    if (null != eventTracker && !map.isEmpty()) {

                        eventTracker.addCustomParams(map);
                    }
                }
                // Page-start tracking runs whether or not a render timer exists.
                PlayablePageTracker tracker = eventTracker;
                if (tracker != null) {
                    tracker.trackPageStarted(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors reach the tracker with their description, code and failing URL. Without a
                // tracker they are ignored.
                PlayablePageTracker tracker = eventTracker;
                if (tracker != null) {
                    tracker.trackError(description, errorCode, failingUrl);
                }
            }
        });
    }

    /**
     * This is terminal. It writes back the snapshot taken in setupWebView, turns off third-party
     * cookies and destroys the view, so no other method may be called afterwards.
     */
    public final void restoreSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(savedSettings.javaScriptEnabled);
        settings.setDomStorageEnabled(savedSettings.domStorageEnabled);
        settings.setAllowFileAccess(savedSettings.allowFileAccess);
        settings.setAllowFileAccessFromFileURLs(savedSettings.allowFileAccessFromFileURLs);
        settings.setAllowUniversalAccessFromFileURLs(savedSettings.allowUniversalAccessFromFileURLs);
        settings.setMediaPlaybackRequiresUserGesture(savedSettings.mediaPlaybackRequiresUserGesture);
        settings.setMixedContentMode(savedSettings.mixedContentMode);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(this, false);

        destroy();
    }

    /**
     * Called from the constructor. A second call would snapshot the already overridden settings,
     * so restoreSettings would no longer restore the originals.
     */
    public final void initWebView(Context context) {

        setupWebView(context);

    }

    /**
     * Also hands the tracker to the bridge, which exists after construction, so native calls from
     * the page report to the same tracker.
     */
    public void setEventTracker(PlayablePageTracker eventTracker) {
        this.eventTracker = eventTracker;
        if (jsBridge != null) {
            jsBridge.eventTracker = eventTracker; // 传递给 MraidBridge
        }
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {

    }

    /**
     * The page must define window.isGameMuted. evaluateJavascript returns its result as JSON text,
     * so only a boolean true arrives as "true". Any other result, including a JavaScript string
     * "true" (which arrives quoted), counts as not muted.
     */
    public final void checkGameMuted(MuteStateCallback callback) {
        // 注入 JavaScript 代码检测静音状态
        // 执行 JavaScript 并获取返回值
        this.evaluateJavascript("window.isGameMuted();", result -> {
            // result 为字符串 "true" 时表示静音
            boolean isMuted = "true".equals(result);
            // A null callback is allowed; the script still runs.
            if (callback != null) {
                callback.onResult(isMuted);
            }
        });
    }

    /**
     * The script starts in state 'loading', where getVersion returns null; fireReadyEvent moves it
     * to 'default' and fires ready. Listeners are kept per event name, and fireEvent calls each
     * one in turn, logging a listener that throws instead of stopping the rest. Exposure and
     * volume change only through their fire methods, and volume is reported times 100, so 0.5
     * becomes 50. The gameEnd, gameReady, renderFail, gameClose and gameRetry wrappers call their
     * native hook when present, then the page function captured at injection time.
     */
    private String getMraidJavaScript() {
        return "(function() {" +
                "if (typeof mraid !== 'undefined') return;" +
                "window.mraid = {};" +
                "var state = 'loading';" +
                "var isViewable = true;" +
                "var listeners = {};" +
                "var exposurePercentage = 0.0;" +
                "var audioVolume = 1.0;" +
                "window.MRAID_ENV = JSON.parse(Android.getEnvironmentDetails());" +
                "mraid.getState = function() { return state; };" +
                "mraid.isViewable = function() { return isViewable; };" +
                "mraid.addEventListener = function(event, listener) {" +
                "if (!listeners[event]) listeners[event] = [];" +
                "listeners[event].push(listener);" +
                "};" +
                "mraid.removeEventListener = function(event, listener) {" +
                "if (listeners[event]) {" +
                "var index = listeners[event].indexOf(listener);" +
                "if (index !== -1) listeners[event].splice(index, 1);" +
                "}" +
                "};" +
                "mraid.fireEvent = function(event, args) {" +
                "if (listeners[event]) {" +
                "listeners[event].forEach(function(listener) {" +
                "try { listener(args); } catch(e) { console.log('MRAID event error:', e); }" +
                "});" +
                "}" +
                "};" +
                "mraid.close = function() {Android.close();};" +
                "mraid.open = function(url) {Android.open(url);};" +
                "mraid.expand = function(url) {Android.expand(url || null);};" +
                "mraid.getExpandProperties = function() {" +
                "return JSON.parse(Android.getExpandProperties());" +
                "};" +
                "mraid.setExpandProperties = function(properties) {" +
                "Android.setExpandProperties(JSON.stringify(properties));" +
                "};" +
                "mraid.getPlacementType = function() {return 'inline';};" +
                "mraid.getVersion = function() {" +
                "if (state === 'loading') return null;" +
                "return '3.0';" +
                "};" +
                "mraid.playVideo = function(url) {Android.playVideo(url);};" +
                "mraid.storePicture = function(url) {Android.storePicture(url);};" +
                "mraid.unload = function() {Android.unload();};" +
                "mraid.getLocation = function() {" +
                "var loc = Android.getLocation();" +
                "return loc === '-1' ? null : JSON.parse(loc);" +
                "};" +
                "mraid.getExposure = function() {" +
                "return {exposedPercentage: exposurePercentage, visibleRectangle: null, occlusionRectangles: null};" +
                "};" +
                "mraid.getAudioVolume = function() {" +
                "return audioVolume;" +
                "};" +
                "mraid.supports = function(feature) {" +
                "var supportedFeatures = ['sms', 'tel', 'calendar', 'storePicture', 'inlineVideo', 'location'];" +
                "if (feature === 'vpaid') return false;" +
                "return supportedFeatures.indexOf(feature) !== -1;" +
                "};" +
                "window.ExitApi = {};" +
                "ExitApi.exit = function(url, trackingData) {" +
                "console.log('Google ExitApi.exit called:', url, trackingData);" +
                "Android.googleExitApiExit(url || '', JSON.stringify(trackingData || {}));" +
                "};" +
                "ExitApi.close = function() {" +
                "console.log('Google ExitApi.close called');" +
                "Android.googleExitApiClose();" +
                "};" +
                "ExitApi.reportExit = function(exitData) {" +
                "console.log('Google ExitApi.reportExit called:', exitData);" +
                "Android.googleExitApiReportExit(JSON.stringify(exitData || {}));" +
                "};" +
                "ExitApi.getExitUrl = function() {" +
                "console.log('Google ExitApi.getExitUrl called');" +
                "return Android.googleExitApiGetExitUrl();" +
                "};" +
                "ExitApi.trackExit = function(eventType, eventData) {" +
                "console.log('Google ExitApi.trackExit called:', eventType, eventData);" +
                "Android.googleExitApiTrackExit(eventType || 'unknown', JSON.stringify(eventData || {}));" +
                "};" +
                "ExitApi.setExitCallback = function(callback) {" +
                "console.log('Google ExitApi.setExitCallback called');" +
                "if (typeof callback === 'function') {" +
                "window._googleExitCallback = callback;" +
                "Android.googleExitApiSetExitCallback('_googleExitCallback');" +
                "} else if (typeof callback === 'string') {" +
                "Android.googleExitApiSetExitCallback(callback);" +
                "}" +
                "};" +
                "ExitApi.validateExit = function(exitUrl) {" +
                "console.log('Google ExitApi.validateExit called:', exitUrl);" +
                "return Android.googleExitApiValidateExit(exitUrl || '');" +
                "};" +
                "ExitApi.getExitPolicy = function() {" +
                "console.log('Google ExitApi.getExitPolicy called');" +
                "return JSON.parse(Android.googleExitApiGetExitPolicy());" +
                "};" +
                "ExitApi.isReady = function() {" +
                "return typeof Android !== 'undefined' && typeof Android.googleExitApiExit === 'function';" +
                "};" +
                "ExitApi.getVersion = function() {" +
                "return '1.0';" +
                "};" +
                "mraid.fireReadyEvent = function() {" +
                "state = 'default';" +
                "mraid.fireEvent('ready');" +
                "};" +
                "mraid.fireExposureChangeEvent = function(percentage) {" +
                "exposurePercentage = percentage;" +
                "mraid.fireEvent('exposureChange', {exposedPercentage: percentage});" +
                "};" +
                "mraid.fireAudioVolumeChangeEvent = function(volume) {" +
                "audioVolume = volume;" +
                "mraid.fireEvent('audioVolumeChange', {volumePercentage: volume * 100});" +
                "};" +
                "console.log('MRAID 3.0 initialized with environment:', window.MRAID_ENV);" +
                "console.log('Google Exit API initialized:', ExitApi.isReady());" +
                "window.super_html = window.super_html || {};" +
                "window.super_html_channel = 'applovin';" +
                "window.super_html.download = function() {" +
                "console.log('[super_html] download called - showing toast');" +
                "if (typeof Android !== 'undefined' && typeof Android.superHtmlDownload === 'function') {" +
                "Android.superHtmlDownload();" +
                "} else {" +
                "console.log('[super_html] original download method');" +
                "}" +
                "};" +
                "window.super_html.game_ready = function() {" +
                "console.log('[super_html] game_ready called - showing toast');" +
                "if (typeof Android !== 'undefined' && typeof Android.superHtmlGameReady === 'function') {" +
                "Android.superHtmlGameReady();" +
                "} else {" +
                "console.log('[super_html] original game_ready method');" +
                "}" +
                "if (typeof window.super_boot_engine === 'function') {" +
                "window.super_boot_engine();" +
                "}" +
                "};" +
                "window.super_html.is_hide_download = function(parameter) {" +
                "console.log('[super_html] is_hide_download called with parameter:', parameter);" +
                "if (typeof Android !== 'undefined' && typeof Android.superHtmlIsHideDownload === 'function') {" +
                "if (parameter !== undefined) {" +
                "return Android.superHtmlIsHideDownload(String(parameter));" +
                "} else {" +
                "return Android.superHtmlIsHideDownload();" +
                "}" +
                "} else {" +
                "console.log('[super_html] original is_hide_download method');" +
                "return false;" +
                "}" +
                "};" +
                "window.super_html.game_end = function() {" +
                "console.log('[super_html] game_end called - showing toast');" +
                "if (typeof Android !== 'undefined' && typeof Android.superHtmlGameEnd === 'function') {" +
                "Android.superHtmlGameEnd();" +
                "} else {" +
                "console.log('[super_html] original game_end method');" +
                "}" +
                "};" +
                "console.log('[WebView] super_html methods overridden with toast notifications');" +
                "(function() {" +
                "var originalGameEnd = window.gameEnd;" +
                "window.gameEnd = function() {" +
                "console.log('[Window] gameEnd called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onGameEnd === 'function') {" +
                "Android.onGameEnd();" +
                "}" +
                "if (typeof originalGameEnd === 'function') {" +
                "return originalGameEnd.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +
                "(function() {" +
                "var originalInstall = window.install;" +
                "window.install = function() {" +
                "console.log('[Window] install called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onInstall === 'function') {" +
                "Android.onInstall();" +
                "}" +
                "if (typeof originalInstall === 'function') {" +
                "return true}" +
                "};" +
                "})();" +
                "(function() {" +
                "var originalGameReady = window.gameReady;" +
                "window.gameReady = function() {" +
                "console.log('[Window] gameReady called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onGameReady === 'function') {" +
                "Android.onGameReady();" +
                "}" +
                "if (typeof originalGameReady === 'function') {" +
                "return originalGameReady.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +
                "(function() {" +
                "var originalRenderFail = window.renderFail;" +
                "window.renderFail = function() {" +
                "console.log('[Window] renderFail called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onRenderFail === 'function') {" +
                "Android.onRenderFail();" +
                "}" +
                "if (typeof originalRenderFail === 'function') {" +
                "return originalRenderFail.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +
                "(function() {" +
                "var originalGameClose = window.gameClose;" +
                "window.gameClose = function() {" +
                "console.log('[Window] gameClose called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onGameClose === 'function') {" +
                "Android.onGameClose();" +
                "}" +
                "if (typeof originalGameClose === 'function') {" +
                "return originalGameClose.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +
                "(function() {" +
                "var originalGameRetry = window.gameRetry;" +
                "window.gameRetry = function() {" +
                "console.log('[Window] gameRetry called - 透传模式');" +
                "if (typeof Android !== 'undefined' && typeof Android.onGameRetry === 'function') {" +
                "Android.onGameRetry();" +
                "}" +
                "if (typeof originalGameRetry === 'function') {" +
                "return originalGameRetry.apply(this, arguments);" +
                "}" +
                "};" +
                "})();" +
                "console.log('[WebView] Window game methods monitoring enabled (透传模式)');" +
                "})();";
    }

    /**
     * Static, taking the view as an argument, so the client can call it with MRAIDWebView.this.
     * The evaluation result goes to an MraidScriptCallback built for this view.
     */
    public static void injectMraidScript(MRAIDWebView webView) {
        String mraidScript = webView.getMraidJavaScript();

        webView.evaluateJavascript(mraidScript, new MraidScriptCallback(webView));
    }

    /**
     * Setup runs during construction, so the bridge and client are in place before any URL can be
     * loaded.
     */
    public MRAIDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 通知游戏恢复
        evaluateJavascript("if(typeof mraid !== 'undefined') { mraid.fireEvent('viewableChange', {viewable: true}); }", null);
    }

    @Override
    public final void onPause() {
        // Mirrors onResume, sending viewable false after the platform pause.
        super.onPause();
        // 通知游戏暂停
        evaluateJavascript("if(typeof mraid !== 'undefined') { mraid.fireEvent('viewableChange', {viewable: false}); }", null);
    }

    /**
     * Stores the listener on the bridge; this view keeps no reference to it.
     */
    public void setGameLifeCircleInterface(GameLifeCycleListener gameLifeCircleInterface) {
        if (jsBridge != null) {
            jsBridge.gameLifeCycleListener = gameLifeCircleInterface;
        }
    }

    /**
     * 小游戏渲染 & 加载 监测
     */
    public void setPlayableTrackingRenderType(String type) {
        // A null or empty type disables render timing. Any other value replaces the timer,
        // dropping any pageStartedAt recorded on the old one.
        if (TextUtils.isEmpty(type)) {
            renderTracker = null;
        } else {
            renderTracker = new PlayableLoadTimer(type);
        }
    }

    /**
     * 小游戏广告展现时 追踪埋点 自定义参数获取
     */
    public Map<String, Object> getPlayableAdShownParams() {
        // Returns null when no render timer is set. full_load_time is measured from the timer's
        // createdAt. game_load_time is measured from the recorded page start and is added only
        // once a page has started. For example, created at 1000, page started at 1300 and now 4000
        // gives 3000 and 2700.
        PlayableLoadTimer loadTimer = renderTracker;
        if (null == loadTimer) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("render_type", loadTimer.renderType);
        long currentTimeMillis = System.currentTimeMillis();
        map.put("full_load_time", currentTimeMillis - loadTimer.createdAt);
        long pageStartedAt = loadTimer.pageStartedAt;
        if (pageStartedAt > 0) {
            map.put("game_load_time", (currentTimeMillis - pageStartedAt));
        }

        return map;
    }

}
