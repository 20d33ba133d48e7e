/*
 * Holds the process-wide ad settings and, in init, sets up the HTTP access the rest of the
 * component uses. init keeps the application context and adds the service host to
 * UserAgentManager.hosts. It then registers, under "TapAdSDK", an API client whose OkHttp client
 * decrypts every answer. init must run before any code reads tapAdConfig or looks up that client.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.net.Uri;

import okhttp3.OkHttpClient;

/** The ad component's entry: holds the host's settings and sets up the API client. */
public final class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();
    /**
     * Volatile, so other threads see the config that init stores.
     */
    public volatile TapAdConfig tapAdConfig;

    public static TapAdManager get() {
        return INSTANCE;
    }

    /** Registers the "TapAdSDK" client for config.baseUrl, decrypting answers with config.aesKey. */
    public void init(Context context, TapAdConfig config) {
        // Keeps the application context rather than the one passed in, so no activity is held for
        // the life of the process.
        AppContextHolder.context = context.getApplicationContext();
        tapAdConfig = config;
        UserAgentManager.hosts.add(Uri.parse(config.baseUrl).getHost());
        HttpApiClient.ApiClientOptions options = new HttpApiClient.ApiClientOptions();
        options.baseUrl = config.baseUrl;
        options.userAgent = UserAgentManager.Holder.INSTANCE.getUserAgent(config.baseUrl);
        // The interceptor passes each answer body through AesCipher.decrypt with the configured
        // key before the API client sees it.
        options.httpClient = new OkHttpClient.Builder()
                .addInterceptor(new ResponseDecryptInterceptor(body -> AesCipher.decrypt(body, config.aesKey)))
                .build();
        ApiClientRegistry.Holder.INSTANCE.register("TapAdSDK", new HttpApiClient(options));
    }

    public interface AdManagerCallback extends MainThreadExecutor.AdLoadCallback {
    }

    /** Receives the service's answer to a user-activity report, on the main thread. */
    public interface ReportCallback extends Async.Callback<ReportResult> {
    }
}
