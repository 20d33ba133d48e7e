/*
 * Stand-in for the ad service (not rebuilt): an HTTP server on 127.0.0.1. A bid for one of the
 * spaces it knows gets code 0 and one ad, any other bid code 0 and no ads; an activity report gets
 * a JSON acknowledgement counting its actions. Answers are AES-encrypted with the given key, as
 * the client's ResponseDecryptInterceptor decrypts them; a body it cannot read gets HTTP 400.
 */
package com.tapsdk.tapad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public final class StandInAdServer implements AutoCloseable {
    private final HttpServer server;
    private final String aesKey;
    private final Set<Long> knownSpaceIds;

    public StandInAdServer(String aesKey, Long... knownSpaceIds) throws IOException {
        this.aesKey = aesKey;
        this.knownSpaceIds = new HashSet<>(Arrays.asList(knownSpaceIds));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/bid/adn_sdk/api_v2", this::bid);
        server.createContext("/user_activities/report", this::report);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void bid(HttpExchange exchange) throws IOException {
        TapAdReq.BidRequest request;
        try {
            request = (TapAdReq.BidRequest) TapAdReq.BidRequest.parser().parseFrom(exchange.getRequestBody().readAllBytes());
        } catch (IOException e) {
            send(exchange, 400, "text/plain", e.getMessage().getBytes(StandardCharsets.UTF_8));
            return;
        }
        TapAdResp.BidResponse.Builder response = TapAdResp.BidResponse.newBuilder()
                .setRequestId(UUID.randomUUID().toString()).setTrackId(UUID.randomUUID().toString());
        if (request.getImpressionCount() > 0 && knownSpaceIds.contains(request.getImpression().getSpaceId())) {
            response.addAds(TapAdResp.AdObject.newBuilder().setSpaceId(request.getImpression().getSpaceId()).build());
        }
        sendEncrypted(exchange, "application/x-protobuf", response.build().toByteArray());
    }

    private void report(HttpExchange exchange) throws IOException {
        int actions;
        try {
            actions = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONArray("user_action").length();
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", 0).put("message", actions + " actions received");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        sendEncrypted(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendEncrypted(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        try {
            send(exchange, 200, contentType, AesCipher.encrypt(aesKey, body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
