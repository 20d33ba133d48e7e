/*
 * fetch hands the request to TaskExecutor's worker pool through MainThreadExecutor, and get makes
 * one blocking GET with HttpURLConnection, reading the whole body into memory. Exactly one of the
 * callback's methods runs per fetch, on that worker thread, so a caller that touches views must
 * post back to the main thread itself.
 */
package com.tapsdk.tapad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Fetches the text behind a URL over HTTP, off the main thread. */
public final class NetworkFetcher {
    private static final NetworkFetcher INSTANCE = new NetworkFetcher();

    /** The outcome of a fetch, told on the worker thread that made it. */
    public interface NetworkFetchCallback {
        void onSuccess(String body);

        void onFailure(Exception exception);
    }

    public static NetworkFetcher getInstance() {
        return INSTANCE;
    }

    /** Gets the URL on a worker thread and tells the callback its body (UTF-8) or why it failed. */
    public void fetch(String url, NetworkFetchCallback callback) {
        MainThreadExecutor.runOnWorkerThread(() -> {
            String body;
            try {
                body = get(url);
            } catch (Exception e) {
                // Any exception, a malformed URL included, becomes onFailure; the return keeps
                // onSuccess from also running.
                callback.onFailure(e);
                return;
            }
            // Outside the try, so an exception thrown by onSuccess is not also reported to
            // onFailure.
            callback.onSuccess(body);
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Only 2xx passes: 204 succeeds with an empty body, while 404 fails with the code in
            // the message.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, and it never returns 0 for a non-empty
                // buffer, so the loop ends only at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect();
        }
    }
}
