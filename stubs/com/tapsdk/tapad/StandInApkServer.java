/*
 * Stand-in for the host an ad's APK is downloaded from (not rebuilt): an HTTP server on 127.0.0.1
 * serving one file under its name. "Range: bytes=N-" gets 206 and the bytes from N on. The bytes
 * go out in 64 KiB pieces 25 ms apart, as over a network. It keeps the last request's Range.
 */
package com.tapsdk.tapad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInApkServer implements AutoCloseable {
    private final HttpServer server;
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final String name;
    private final byte[] file;
    public volatile String lastRange;

    public StandInApkServer(String name, byte[] file) throws IOException {
        this.name = name;
        this.file = file;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/" + name, this::serve);
        server.setExecutor(threads);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        lastRange = range;
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(from > 0 ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK, file.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < file.length; i += 65536) {
                out.write(file, i, Math.min(65536, file.length - i));
                out.flush();
                Thread.sleep(25);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading: a paused download
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
        threads.shutdownNow();
    }
}
