/*
 * Plays a tiny animation through DirichletLottieView twice under Robolectric: first from an inline
 * JSON string, then from a loopback HttpServer that serves the same JSON with the width doubled,
 * so the printed size shows which source was used. run drives both passes through playOnce.
 * playOnce attaches a fresh view and lets the loader callback set the source. It then pumps the
 * main looper in 10 ms steps, first until a composition exists and again until the end callback
 * fires. The server is stopped in a finally block, so a failed load never leaves its port open.
 */
package com.tapsdk.tapad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.internal.ui.lottie.DirichletLottieView;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * The host's part for the animation view (run under Robolectric): loads a small animation it
 * writes, once as JSON text and once from a server on 127.0.0.1, plays each once and prints the
 * end callback.
 */
public final class LottieExample {
    public static void run(Activity activity) throws Exception {
        // The composition runs frames 0 to 45 at 30 fps, so one play lasts 1.5 s of looper time;
        // the empty layers list leaves only size and timing to read.
        String json = "{\"v\":\"5.7.0\",\"w\":120,\"h\":80,\"ip\":0,\"op\":45,\"fr\":30,\"layers\":[]}";
        playOnce(activity, "JSON text", view -> view.setAnimationFromJson(json));

        // Port 0 lets the system pick a free port; the real one is read back from getAddress when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            // Rewriting w to 240 makes the served composition 240x80, so the printout tells the
            // URL load apart from the inline one at 120x80.
            byte[] body = json.replace("\"w\":120", "\"w\":240").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/anim.json";
            playOnce(activity, url, view -> view.setAnimationFromUrl(url));
        } finally {
            // stop(0) closes at once without waiting for exchanges still open.
            server.stop(0);
        }
    }

    private static void playOnce(Activity activity, String source, Consumer<DirichletLottieView> load)
            throws InterruptedException {
        DirichletLottieView view = new DirichletLottieView(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(480, 320));
        // Autoplay is set before the source so playback begins as soon as the composition arrives,
        // with no separate play call.
        view.setAutoPlay(true);
        load.accept(view);
        // A one-element array lets the end lambda read a start time that is only set later, since
        // a captured local must be effectively final.
        long[] startedAt = {0};
        AtomicBoolean ended = new AtomicBoolean();
        view.setOnAnimationEnd(() -> {
            System.out.println("  end callback: played once, " + (SystemClock.uptimeMillis() - startedAt[0]) + " ms");
            ended.set(true);
        });
        // Frames run only as the clock is moved on here, so the print can come before the end.
        ShadowChoreographer.setPaused(true);
        try {
            // Waits at most 500 steps, 5 s of looper time; the real 5 ms sleep gives loading that
            // is not driven by the looper time to finish, while idleFor runs what was posted to
            // the main looper.
            for (int i = 0; i < 500 && view.lottieDrawable.composition == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
            }
            // Timing starts only once the composition is in, so the printed duration covers
            // playback and not loading.
            startedAt[0] = SystemClock.uptimeMillis();
            System.out.println("animation from " + source + ": " + view.lottieDrawable.composition.bounds.width() + "x"
                    + view.lottieDrawable.composition.bounds.height() + ", playing: " + view.lottieDrawable.animator.isRunning());
            // Up to 500 more 10 ms steps, far past the 1.5 s play, ending as soon as the callback
            // sets ended.
            for (int i = 0; i < 500 && !ended.get(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        } finally {
            // Unpausing in finally restores normal frame delivery for whatever runs next, even
            // when loading threw.
            ShadowChoreographer.setPaused(false);
        }
    }
}
