/*
 * Exercises HttpApiClient against local HTTP servers: one built per test by serve, or
 * StandInAdServer for encrypted bids. Clients come from plainClient, which configures OkHttp
 * directly, or from registryClient, which initialises TapAdManager with the shared key and takes
 * the "TapAdSDK" client from ApiClientRegistry. The serve handler records each request's
 * User-Agent in lastUserAgent so that a test can check what was sent. Each serve call replaces the
 * server field, so the old server must be stopped first, because the @After hook only stops the
 * last one.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpApiClientTest {
    /**
     * Sixteen characters, given both to StandInAdServer and to the SDK config so that both ends
     * use the same key.
     */
    private static final String KEY = "0123456789abcdef";
    private HttpServer server;
    private String lastUserAgent;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** A server on 127.0.0.1 that answers every call with the given status, type and body. */
    private String serve(int status, String contentType, byte[] body) throws Exception {
        // Port 0 lets the system pick a free port; the base URL returned below reads it back from
        // the bound address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Configured directly with a fresh OkHttpClient and no key; the tests feed it unencrypted
     * protobuf and JSON bodies.
     */
    private static HttpApiClient plainClient(String baseUrl) {
        HttpApiClient.ApiClientOptions options = new HttpApiClient.ApiClientOptions();
        options.baseUrl = baseUrl;
        options.userAgent = "TapAdSDK/test";
        options.httpClient = new OkHttpClient();
        return new HttpApiClient(options);
    }

    private static TapAdReq.BidRequest bidFor(long spaceId) {
        return TapAdReq.BidRequest.newBuilder()
                .addImpression(TapAdReq.ImpressionObject.newBuilder().setSpaceId(spaceId).build()).build();
    }

    private static HttpApiClient registryClient(String baseUrl) {
        TapAdConfig config = new TapAdConfig();
        config.baseUrl = baseUrl;
        config.aesKey = KEY;
        TapAdManager.get().init(RuntimeEnvironment.getApplication(), config);
        return ApiClientRegistry.Holder.INSTANCE.getClient("TapAdSDK");
    }

    @Test
    public void bidThroughRegistryClientGetsDecryptedAnswer() throws Exception {
        try (StandInAdServer adServer = new StandInAdServer(KEY, 1001L)) {
            HttpApiClient client = registryClient(adServer.baseUrl());
            // The server answers space 1001 with one ad. A bid for space 7, made below, gets no ad
            // and must raise a NoAdException that still carries a request id.
            TapAdResp.BidResponse response = client.requestBid(new HashMap(), new HashMap(), bidFor(1001L));
            assertEquals(0, response.getCode());
            assertEquals(1, response.getAdsCount());
            assertEquals(1001L, response.getAds(0).getSpaceId());
            try {
                client.requestBid(new HashMap(), new HashMap(), bidFor(7L));
                fail();
            } catch (NoAdException e) {
                assertTrue(e.requestId.length() > 0);
            }
        }
    }

    @Test
    public void bidErrorsMapToApiExceptions() throws Exception {
        // A non-zero code in the response becomes the exception's code, and the response message
        // becomes its message: 40001 and "space closed".
        byte[] refused = TapAdResp.BidResponse.newBuilder().setCode(40001).setMessage("space closed").build().toByteArray();
        ApiException e = bidFailure(plainClient(serve(200, "application/x-protobuf", refused)));
        assertEquals(40001, e.code);
        assertEquals("space closed", e.getMessage());
        // Stops the first server before serve overwrites the field, so it doesn't stay bound.
        stop();

        // The code is left at 0 but there are no ads, and the client still fails, with 102006,
        // keeping the response's track id in trackBackData.
        byte[] withMessage = TapAdResp.BidResponse.newBuilder().setMessage("degraded").setTrackId("t1").build().toByteArray();
        e = bidFailure(plainClient(serve(200, "application/x-protobuf", withMessage)));
        assertEquals(102006, e.code);
        assertEquals("t1", e.trackBackData.trackId);

        int closedPort;
        // Binds a socket and closes it at once to learn a port that nothing listens on, so the
        // request fails to connect; that maps to 102001, with the space id taken from the bid
        // request.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        e = bidFailure(plainClient("http://127.0.0.1:" + closedPort));
        assertEquals(102001, e.code);
        assertEquals(1001L, e.trackBackData.spaceId);
    }

    private static ApiException bidFailure(HttpApiClient client) {
        try {
            client.requestBid(new HashMap(), new HashMap(), bidFor(1001L));
        } catch (ApiException e) {
            return e;
        }
        throw new AssertionError("no ApiException");
    }

    @Test
    public void requestComposesUserAgentAndParsesJson() throws Exception {
        HttpApiClient client = plainClient(serve(200, "application/json", "{\"code\":0,\"message\":\"ok\"}".getBytes()));
        // With the host listed, a browser agent set and "browser_ua_enable" at 1, the sent header
        // is the browser agent, a space, then the configured agent: "Mozilla/5.0 Test
        // TapAdSDK/test".
        UserAgentManager.hosts.add("127.0.0.1");
        UserAgentManager.Holder.INSTANCE.browserUserAgent = "Mozilla/5.0 Test";
        SdkConfig.Holder.INSTANCE.put("browser_ua_enable", 1);
        try {
            ReportResult result = (ReportResult) client.postJson(new ActivityReporter.ReportResponseParser(), "/x",
                    null, null, new JSONObject());
            assertEquals("ok", result.message);
            assertEquals("Mozilla/5.0 Test TapAdSDK/test", lastUserAgent);
        } finally {
            // Resets the static Holder instances even when an assertion fails, since they live
            // past this test.
            UserAgentManager.Holder.INSTANCE.browserUserAgent = null;
            SdkConfig.Holder.INSTANCE.put("browser_ua_enable", -1);
        }
    }

    @Test
    public void requestTurnsHttpErrorIntoApiException() throws Exception {
        HttpApiClient client = plainClient(serve(404, "text/plain", "no such path".getBytes()));
        try {
            // A 404 status turns into an ApiException whose code is the status and whose display
            // message is the response body text.
            client.request("/missing", null, null, "GET", null);
            fail();
        } catch (ApiException e) {
            assertEquals(404, e.code);
            assertEquals("no such path", e.displayMessage);
        }
    }

    @Test
    public void unencryptedAnswerFailsDecryption() throws Exception {
        // The registry client expects an encrypted body; plain text makes decryption fail with a
        // RuntimeException whose message begins "Response decryption failed".
        HttpApiClient client = registryClient(serve(200, "application/x-protobuf", "plain text".getBytes(StandardCharsets.UTF_8)));
        try {
            client.requestBid(new HashMap(), new HashMap(), bidFor(1001L));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Response decryption failed"));
        }
    }
}
