/*
 * Wraps an OkHttpClient that is bound to one base URL and one SDK user agent. request sends a
 * string body and returns the reply text. postJson builds on request and hands that text to a
 * JsonResponseParser. postProtobuf sends a protobuf message and parses the reply bytes with a
 * MessageParser. requestBid calls the bid endpoint through postProtobuf and turns transport
 * errors, error codes, message text and empty ad lists into exceptions tagged with the space id. A
 * non-2xx reply becomes an ApiException holding the status code, reason phrase and body text.
 */
package com.tapsdk.tapad;

import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpApiClient {
    public final String baseUrl;
    public final String userAgent;
    public final OkHttpClient httpClient;

    /**
     * Holds the constructor settings. The static getters only read its fields, and the client
     * copies them once at construction.
     */
    public static final class ApiClientOptions {
        public String baseUrl;
        public String userAgent;
        public OkHttpClient httpClient;

        public static String getBaseUrl(ApiClientOptions apiClientOptions) {
            return apiClientOptions.baseUrl;
        }

        public static String getUserAgent(ApiClientOptions apiClientOptions) {
            return apiClientOptions.userAgent;
        }

        public static OkHttpClient getHttpClient(ApiClientOptions apiClientOptions) {
            return apiClientOptions.httpClient;
        }
    }

    public HttpApiClient(ApiClientOptions apiClientOptions) {
        this.baseUrl = ApiClientOptions.getBaseUrl(apiClientOptions);
        this.userAgent = ApiClientOptions.getUserAgent(apiClientOptions);
        this.httpClient = ApiClientOptions.getHttpClient(apiClientOptions);
    }

    public final TapAdResp.BidResponse requestBid(HashMap query, HashMap headers, TapAdReq.BidRequest bidRequest) {
        TapAdReq.ImpressionObject impression;
        long spaceId;
        // The space id comes from the request's impression when there is at least one impression
        // and its id is non-negative. Otherwise -1 is used, so every exception below carries a
        // space id.
        if (bidRequest.getImpressionCount() > 0 && (impression = bidRequest.getImpression()).getSpaceId() >= 0L) {
            spaceId = impression.getSpaceId();
        } else {
            spaceId = -1L;
        }
        TapAdResp.BidResponse response;
        try {
            // Only IOException is mapped to 102001 here. An ApiException thrown by postProtobuf
            // for a non-2xx status passes through unchanged.
            response = (TapAdResp.BidResponse) postProtobuf("/bid/adn_sdk/api_v2", query, headers, bidRequest, TapAdResp.BidResponse.parser());
        } catch (IOException e) {
            String errorMessage = e.getMessage();
            TrackBackData trackBackData = new TrackBackData("", "", spaceId);
            throw new ApiException(102001, errorMessage, "\u7f51\u7edc\u5f02\u5e38", trackBackData);
        }
        if (response != null) {
            // A non-zero code is thrown with the server's own code. An empty server message is
            // replaced by fixed text, which is used as both the message and the display message.
            if (response.getCode() != 0) {
                String message;
                if (TextUtils.isEmpty(response.getMessage())) {
                    message = "\u672a\u83b7\u53d6\u5230\u5e7f\u544a\u7d20\u6750:\u672a\u77e5\u9519\u8bef";
                } else {
                    message = response.getMessage();
                }
                int code = response.getCode();
                String requestId = response.getRequestId();
                String trackId = response.getTrackId();
                TrackBackData trackBackData = new TrackBackData(requestId, trackId, spaceId);
                throw new ApiException(code, message, message, trackBackData);
            }
            // Even with code 0, any non-empty message counts as a failure and is thrown as 102006.
            if (!TextUtils.isEmpty(response.getMessage())) {
                String message = response.getMessage();
                String displayMessage = response.getMessage();
                String requestId = response.getRequestId();
                String trackId = response.getTrackId();
                TrackBackData trackBackData = new TrackBackData(requestId, trackId, spaceId);
                throw new ApiException(102006, message, displayMessage, trackBackData);
            }
            // A successful reply with no ads becomes a NoAdException. A null response skips every
            // check and is returned as null.
            if (response.getAdsCount() < 1) {
                String trackId = response.getTrackId();
                String requestId = response.getRequestId();
                throw new NoAdException(trackId, requestId);
            }
        }
        return response;
    }

    /**
     * Every failure leaves through rethrow unchanged, including an ApiException from request and a
     * checked JSONException. A parser failure that is not a JSONException is wrapped in one whose
     * message starts with the raw reply body.
     */
    public final Object postJson(JsonResponseParser parser, String path, HashMap query, HashMap headers, JSONObject body) {
        try {
            String responseBody = request(path, query, headers, "POST", body.toString());
            try {
                return JsonParseHelper.parse(responseBody, parser);
            } catch (Exception e) {
                if (e instanceof JSONException) {
                    throw (JSONException) e;
                }
                JSONException jsonException = new JSONException(responseBody + " (caused by: " + e.getMessage() + ")");
                jsonException.initCause(e);
                throw jsonException;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final Object postProtobuf(String path, HashMap query, HashMap headers, com.tapsdk.tapad.protobuf.MessageLite message, MessageParser parser)
            throws IOException {
        // Query parameters are appended to the base URL followed by the path.
        String url = UrlUtils.appendQuery(this.baseUrl + path, query);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            requestBuilder.addHeader((String) entry.getKey(), (String) entry.getValue());
        }
        // This User-Agent comes from UserAgentManager for the base URL, not from this.userAgent.
        // Headers are added rather than replaced, so a caller-supplied User-Agent is sent
        // alongside this one.
        String defaultUserAgent = UserAgentManager.Holder.INSTANCE.getUserAgent(this.baseUrl);
        if (!TextUtils.isEmpty(defaultUserAgent)) {
            requestBuilder.addHeader("User-Agent", defaultUserAgent);
        }
        requestBuilder.addHeader("Content-Type", "application/x-protobuf");
        requestBuilder.method("POST", RequestBody.create(MediaTypes.PROTOBUF, message.toByteArray()));
        Response response = this.httpClient
                .newCall(requestBuilder.build())
                .execute();
        Object result;
        try {
            // On a non-2xx status the body is read for the error on a best-effort basis; if
            // reading fails, the error body stays empty.
            if (!response.isSuccessful()) {
                String errorBody = "";
                if (response.body() != null) {
                    try {
                        errorBody = response.body().string();
                    } catch (Throwable ignored) {
                    }
                }
                throw new ApiException(response.code(), response.message(), errorBody, null);
            }
            if (response.body() == null) {
                result = null;
            } else {
                ResponseBody responseBody = response.body();
                result = responseBody != null ? parser.parseFrom(responseBody.bytes()) : null;
            }
        } catch (Throwable th) {
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
            }
            throw th;
        }
        response.close();
        return result;
    }

    /**
     * Returns the reply body text and turns every failure into an ApiException. A null headers map
     * is treated as having no headers.
     */
    public final String request(String path, HashMap query, HashMap headers, String method, String body) {
        String userAgentHeader;
        String url = UrlUtils.appendQuery(this.baseUrl + path, query);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (headers != null) {
            userAgentHeader = "";
            // The caller's User-Agent is held back from the builder here and used only in the
            // merge below.
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                if (((String) entry.getKey()).equals("User-Agent")) {
                    userAgentHeader = (String) entry.getValue();
                } else {
                    requestBuilder.addHeader((String) entry.getKey(), (String) entry.getValue());
                }
            }
        } else {
            userAgentHeader = "";
        }
        String browserUserAgent = UserAgentManager.Holder.INSTANCE.browserUserAgent;
        // When the setting is missing, the default -1 sends the request down the outer else
        // branches.
        Integer browserUaEnable = (Integer) SdkConfig.Holder.INSTANCE.get("browser_ua_enable", Integer.class, -1);
        // the SDK user agent is appended to the browser or caller user agent
        if (browserUaEnable.intValue() == 1) {
            if (browserUserAgent == null || browserUserAgent.length() <= 0) {
                if (userAgentHeader == null || userAgentHeader.length() <= 0) {
                    userAgentHeader = "";
                } else if (UserAgentManager.matchesHost(url)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(userAgentHeader);
                    userAgentHeader = " " + this.userAgent;
                    sb.append(userAgentHeader);
                    userAgentHeader = sb.toString();
                }
            } else if (UserAgentManager.matchesHost(url)) {
                StringBuilder sb = new StringBuilder();
                sb.append(browserUserAgent);
                sb.append(" ");
                sb.append(this.userAgent);
                userAgentHeader = sb.toString();
            } else {
                userAgentHeader = browserUserAgent;
            }
        } else if (browserUserAgent == null || browserUserAgent.length() <= 0) {
            if (userAgentHeader != null && userAgentHeader.length() > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(userAgentHeader);
                sb.append(" ");
                sb.append(this.userAgent);
                userAgentHeader = sb.toString();
            } else {
                userAgentHeader = "";
            }
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(browserUserAgent);
            sb.append(" ");
            sb.append(this.userAgent);
            userAgentHeader = sb.toString();
        }
        // An empty result sets no User-Agent here, so OkHttp falls back to its own default.
        if (userAgentHeader.length() > 0) {
            requestBuilder.removeHeader("User-Agent");
            requestBuilder.addHeader("User-Agent", userAgentHeader);
        }
        // A null body sends the method without a body, which OkHttp accepts only for methods that
        // take none, such as GET.
        if (body == null) {
            requestBuilder.method(method, null);
        } else {
            // The body's content type comes from the caller's Content-Type header when it is
            // present and non-empty; otherwise application/json is used.
            String contentType = (headers == null || !headers.containsKey("Content-Type") || headers.get("Content-Type") == null)
                    ? null
                    : (String) headers.get("Content-Type");
            if (contentType == null || contentType.length() == 0) {
                contentType = "application/json";
            }
            requestBuilder.method(method, RequestBody.create(MediaType.get(contentType), body));
        }
        Response response = null;
        String responseBody;
        try {
            response = this.httpClient
                    .newCall(requestBuilder.build())
                    .execute();
            if (!response.isSuccessful()) {
                throw new ApiException(
                        response.code(),
                        response.message(),
                        response.body() != null ? response.body().string() : "",
                        null);
            }
            // A reply whose Content-Type is exactly application/octet-stream is returned as an
            // empty string without reading its body.
            if ("application/octet-stream".equals(response.headers().get("Content-Type"))) {
                responseBody = "";
            } else if (response.body() == null) {
                responseBody = "";
            } else {
                responseBody = response.body().string();
            }
        } catch (Throwable th) {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception ignored) {
                }
            }
            // Anything that is not already an ApiException becomes code 9999 with the original
            // message; the original exception is not attached as the cause.
            if (!(th instanceof ApiException)) {
                throw new ApiException(9999, th.getMessage(), "", null);
            }
            throw (ApiException) th;
        }
        // A failure to close on the success path is ignored, because the body text has already
        // been read.
        try {
            response.close();
        } catch (Exception ignored) {
        }
        return responseBody;
    }

    // throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
