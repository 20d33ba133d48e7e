/*
 * Ignores its value argument, the injected script's result, and just runs FIRE_READY on the same
 * MRAIDWebView once the injection finishes.
 */
package com.tapsdk.tapad;

import android.webkit.ValueCallback;

import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;

/**
 * Runs when the injected MRAID script is in: moves the page's MRAID state from loading to default and
 * fires ready, then reports the full-screen page as fully exposed. The state check keeps ready to once
 * per page when the script is injected again.
 */
public class MraidScriptCallback implements ValueCallback<String> {
    /**
     * Also checks that mraid exists, so running it on a page without the script does nothing.
     */
    static final String FIRE_READY = "if (typeof mraid !== 'undefined' && mraid.getState() === 'loading') {"
            + "mraid.fireReadyEvent(); mraid.fireExposureChangeEvent(100);}";
    private final MRAIDWebView webView;

    public MraidScriptCallback(MRAIDWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onReceiveValue(String value) {
        // The WebView calls this on its UI thread after the injected script has run, so
        // evaluateJavascript can be called here directly.
        webView.evaluateJavascript(FIRE_READY, null);
    }
}
