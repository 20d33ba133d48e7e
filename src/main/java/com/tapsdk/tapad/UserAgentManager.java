/*
 * Decides which user agent a request carries. Calls whose host is in the shared hosts list get one
 * built from the device's Android release and model, and all other calls get an empty string.
 */
package com.tapsdk.tapad;

import android.net.Uri;
import android.os.Build;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The user agents of the component's calls: the SDK's own, and the browser's where one is known. */
public final class UserAgentManager {
    /** The hosts of the ad service, which get the SDK user agent. */
    public static final List<String> hosts = new CopyOnWriteArrayList<>();
    /** The WebView's user agent, once known. */
    public volatile String browserUserAgent;

    /**
     * The instance is created when Holder is first used, and class initialization makes it only
     * once.
     */
    public static final class Holder {
        public static final UserAgentManager INSTANCE = new UserAgentManager();
    }

    /**
     * True only when the URL parses to a host that exactly equals a listed one; a URL with no
     * host, such as a bare path, gives false.
     */
    public static boolean matchesHost(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && hosts.contains(host);
    }

    /** The SDK user agent for calls to baseUrl, or "" where baseUrl is not the ad service. */
    public String getUserAgent(String baseUrl) {
        return matchesHost(baseUrl) ? "TapAdSDK (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")" : "";
    }
}
