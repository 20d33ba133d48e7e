/*
 * Holds a snapshot of seven WebView settings as final fields, copied from a mutable Builder whose
 * fields the caller fills in one by one. The constructor copies each value, so later changes to
 * the Builder do not affect a snapshot already built.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

/** The WebView settings MRAIDWebView found before it changed them, for restoreSettings. */
public class WebViewSettings {
    public final boolean javaScriptEnabled;
    public final boolean domStorageEnabled;
    public final boolean allowFileAccess;
    public final boolean allowFileAccessFromFileURLs;
    public final boolean allowUniversalAccessFromFileURLs;
    public final boolean mediaPlaybackRequiresUserGesture;
    /**
     * One of the WebSettings mixed content mode constants.
     */
    public final int mixedContentMode;

    public WebViewSettings(Builder builder) {
        javaScriptEnabled = builder.javaScriptEnabled;
        domStorageEnabled = builder.domStorageEnabled;
        allowFileAccess = builder.allowFileAccess;
        allowFileAccessFromFileURLs = builder.allowFileAccessFromFileURLs;
        allowUniversalAccessFromFileURLs = builder.allowUniversalAccessFromFileURLs;
        mediaPlaybackRequiresUserGesture = builder.mediaPlaybackRequiresUserGesture;
        mixedContentMode = builder.mixedContentMode;
    }

    /**
     * Fields left unset stay false or 0, and those defaults end up in the snapshot.
     */
    public static class Builder {
        public boolean javaScriptEnabled;
        public boolean domStorageEnabled;
        public boolean allowFileAccess;
        public boolean allowFileAccessFromFileURLs;
        public boolean allowUniversalAccessFromFileURLs;
        public boolean mediaPlaybackRequiresUserGesture;
        public int mixedContentMode;
    }
}
