package com.tapsdk.tapad;

import android.net.Uri;

import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.DynamicHeader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** Sends an ad's monitor reports: one GET a URL, off the main thread. */
public final class AdMonitor {

    /** params, if any, are added to each URL's query; headers go with every request. */
    public static void sendMonitor(List<String> urls, Map<String, String> params, List<DynamicHeader> headers) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    uri.appendQueryParameter(param.getKey(), param.getValue());
                }
            }
            String target = uri.build().toString();
            TaskExecutor.defaultExecutor.execute(() -> send(target, headers));
        }
    }

    private static void send(String url, List<DynamicHeader> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (DynamicHeader header : headers) {
                    connection.setRequestProperty(header.key, header.value);
                }
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code >= 400) {
                TapADLogger.e("monitor report refused (" + code + "): " + url);
            }
        } catch (Exception e) {
            TapADLogger.e("monitor report not sent: " + url, e);
        }
    }
}
