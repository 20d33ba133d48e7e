/*
 * Tests the Lottie view under Robolectric with the choreographer paused, so animation frames run
 * only when the test advances the main looper. Animations are loaded from a JSON string, from an
 * asset in a zip added as an asset path, or from a local HTTP server. The await helper alternates
 * 10 ms looper steps with 10 ms sleeps, so background loads can finish and post back. The tests
 * cover autoplay, dropping a stale URL result, repeat against loop, the scaling rules,
 * clearAnimation, playing on attach, and the static keyframe repair on raw JSON.
 */
package com.tapsdk.tapad.internal.ui.lottie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class DirichletLottieViewTest {
    /** A 200x100 animation of 30 frames at 30 fps: one second. */
    private static final String ANIMATION = "{\"v\":\"5.7.0\",\"w\":200,\"h\":100,\"ip\":0,\"op\":30,\"fr\":30,\"layers\":[]}";
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Only the URL tests set this, and stop() shuts it down after each test; it stays null
     * otherwise.
     */
    private HttpServer server;

    /** Frames run only as the test moves the clock. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stop() {
        if (server != null) {
            // stop(0) returns without waiting for exchanges that are still in progress.
            server.stop(0);
        }
    }

    private DirichletLottieView attachedView() {
        DirichletLottieView view = new DirichletLottieView(activity);
        // Setting the view as content attaches it to the window; the attach test shows that a view
        // with autoplay starts playing only once it is attached.
        activity.setContentView(view);
        return view;
    }

    /** Runs the main looper frame by frame until the condition holds, while workers load and fetch. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms looper time plus a 10 ms sleep, about 5 s of each; the
        // assertion after the loop turns a timeout into a failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idleFor(10);
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Moves the clock on frame by frame. */
    private static void idleFor(long millis) {
        // Steps of 10 ms, so idleFor(2000) runs 200 frames, and a value such as 15 rounds up to
        // two steps, 20 ms.
        for (long step = 0; step < millis; step += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Loads ANIMATION; the end callback is set after the load has cleared the old one. */
    private static DirichletLottieView loaded(DirichletLottieView view, Runnable onEnd) throws InterruptedException {
        view.setAnimationFromJson(ANIMATION);
        view.setOnAnimationEnd(onEnd);
        // Loading is asynchronous, so the composition appears only after a worker finishes and the
        // looper delivers the result.
        await(() -> view.lottieDrawable.composition != null);
        return view;
    }

    @Test
    public void jsonLoadSetsCompositionAndAutoPlays() throws Exception {
        DirichletLottieView view = attachedView();
        view.setAutoPlay(true);
        loaded(view, null);
        // With autoplay on and the view attached, the animator is already running once the
        // composition is set.
        assertTrue(view.lottieDrawable.animator.isRunning());
    }

    @Test
    public void assetLoadReadsTheFileWithoutPlayingUnlessAsked() throws Exception {
        // The asset manager opens entries under "assets/" in an added path, so
        // "assets/anim/asset.json" is read as "anim/asset.json".
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "anim-assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/anim/asset.json"));
            zip.write(ANIMATION.getBytes(StandardCharsets.UTF_8));
        }
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
        DirichletLottieView view = attachedView();
        view.setAnimationFromAsset("anim/asset.json");
        await(() -> view.lottieDrawable.composition != null);
        // Without setAutoPlay, the loaded animation is not even started.
        assertFalse(view.lottieDrawable.animator.isStarted());
    }

    @Test
    public void urlLoadFetchesTheAnimationFromTheServer() throws Exception {
        AtomicReference<String> path = new AtomicReference<>();
        // Port 0 binds any free port, which is read back through getAddress().getPort(); a backlog
        // of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            path.set(exchange.getRequestURI().getPath());
            byte[] bytes = ANIMATION.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(bytes);
            }
        });
        server.start();
        DirichletLottieView view = attachedView();
        view.setAutoPlay(true);
        view.setAnimationFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/anim/remote.json");
        await(() -> view.lottieDrawable.composition != null);
        assertEquals("/anim/remote.json", path.get());
        assertTrue(view.lottieDrawable.animator.isRunning());
    }

    @Test
    public void aUrlLoadThatEndsAfterANewerAnimationIsDropped() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        AtomicInteger served = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Holds the response until the latch is released, so the URL load is still pending
                // when the JSON load replaces it.
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A width of 240 tells the late response apart from the 200-wide animation loaded in
            // the meantime.
            byte[] bytes = ANIMATION.replace("\"w\":200", "\"w\":240").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(bytes);
            }
            served.incrementAndGet();
        });
        server.start();
        DirichletLottieView view = attachedView();
        view.setAnimationFromUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/anim/slow.json");
        loaded(view, null);
        // Captured after the newer JSON load, so the assertion below can show that the late URL
        // result did not replace this task.
        Object newer = view.compositionTask;
        answer.countDown();
        await(() -> served.get() == 1);
        // Gives the late result 500 ms of looper time to be delivered. The width stays 200 and the
        // task is the same object, so that result was dropped.
        idleFor(500);
        assertEquals(200, view.lottieDrawable.composition.bounds.width());
        assertSame(newer, view.compositionTask);
    }

    @Test
    public void loopWinsOverTheRepeatCountAndTheEndIsCalledOnce() throws Exception {
        AtomicInteger ends = new AtomicInteger();
        DirichletLottieView once = attachedView();
        once.setAutoPlay(true);
        once.setRepeatCount(1);
        loaded(once, ends::incrementAndGet);
        // Three seconds of frames is longer than the one-second animation plus one repeat, and the
        // end callback must still have run exactly once.
        idleFor(3000);
        assertEquals(1, ends.get());

        DirichletLottieView looping = attachedView();
        looping.setLoop(true);
        // setLoop is called before the repeat count of 2, yet the animator keeps INFINITE, so the
        // loop setting wins.
        looping.setRepeatCount(2);
        // Robolectric runs an endless animator once more only; the count asked for is kept here.
        assertEquals(ValueAnimator.INFINITE, shadowOf(looping.lottieDrawable.animator).getActualRepeatCount());
    }

    /**
     * Measures and lays out at exactly the given size and draws once so that the scale is applied.
     * Dividing the intrinsic width by the composition's 200 px gives the scale in effect.
     */
    private static float scaleAt(DirichletLottieView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
        return view.lottieDrawable.getIntrinsicWidth() / 200f;
    }

    @Test
    public void scaleFollowsTheViewSizeAndFillFlags() throws Exception {
        // The view is never attached here; scaling is checked on a loaded view alone.
        DirichletLottieView view = loaded(new DirichletLottieView(activity), null);
        view.setScale(0.5f);
        assertEquals(0.5f, scaleAt(view, 600, 200), 0.01f);
        view.setAutoScaleToFill(true);
        // Fill on a 600x200 view with a 200x100 composition: min(600/200, 200/100) = min(3, 2) =
        // 2. Once fill is on, the explicit setScale(0.5) below is ignored.
        assertEquals(2f, scaleAt(view, 600, 200), 0.01f);
        view.setScale(0.5f);
        assertEquals(2f, scaleAt(view, 600, 200), 0.01f);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setAutoScaleToFill(true);
        // CENTER_CROP with fill takes the larger ratio: max(3, 2) = 3.
        assertEquals(3f, scaleAt(view, 600, 200), 0.01f);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setAutoScaleToFill(true);
        // FIT_XY with fill uses the geometric mean of the two ratios: sqrt(3 * 2) = sqrt(6), about
        // 2.449.
        assertEquals((float) Math.sqrt(6), scaleAt(view, 600, 200), 0.01f);
        view.setAutoScaleToFillWidth(true);
        // Fill width alone takes 600/200 = 3; fill height alone takes 200/100 = 2, and 400/100 = 4
        // on a 600x400 view.
        assertEquals(3f, scaleAt(view, 600, 200), 0.01f);
        view.setAutoScaleToFillHeight(true);
        assertEquals(2f, scaleAt(view, 600, 200), 0.01f);
        assertEquals(4f, scaleAt(view, 600, 400), 0.01f);
    }

    @Test
    public void clearAnimationStopsWithoutEndCallbackAndDropsTheComposition() throws Exception {
        AtomicInteger ends = new AtomicInteger();
        DirichletLottieView view = attachedView();
        view.setAutoPlay(true);
        loaded(view, ends::incrementAndGet);
        view.clearAnimation();
        // Two seconds is longer than the one-second animation, so an end callback that was still
        // pending would have fired by now.
        idleFor(2000);
        assertFalse(view.lottieDrawable.animator.isStarted());
        assertNull(view.lottieDrawable.composition);
        assertNull(view.compositionTask);
        assertEquals(0, ends.get());
    }

    @Test
    public void attachPlaysALoadedAnimationButNotAFailedLoad() throws Exception {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        DirichletLottieView good = new DirichletLottieView(activity);
        good.setAutoPlay(true);
        loaded(good, null);
        assertFalse(good.lottieDrawable.animator.isStarted());
        root.addView(good);
        assertTrue(good.lottieDrawable.animator.isRunning());

        DirichletLottieView missing = new DirichletLottieView(activity);
        missing.setAutoPlay(true);
        missing.setAnimationFromAsset("anim/missing.json");
        // A failed load gives no composition, so the test waits for the task's result, which
        // carries the exception.
        await(() -> missing.compositionTask != null && missing.compositionTask.result != null);
        assertTrue(missing.compositionTask.result.exception instanceof IOException);
        root.addView(missing);
        // Attaching after a failed load queues no play and starts nothing.
        assertFalse(missing.pendingPlay);
        assertNull(missing.lottieDrawable.composition);
        assertFalse(missing.lottieDrawable.animator.isStarted());
    }

    /**
     * Wraps the keyframes as layers[0].ks.p.k, runs the repair on the whole root and returns that
     * k array.
     */
    private static JSONArray repaired(String keyframes) throws Exception {
        JSONObject root = new JSONObject("{\"layers\":[{\"ks\":{\"p\":{\"k\":" + keyframes + "}}}]}");
        DirichletLottieView.fixKeyframes(root);
        return root.getJSONArray("layers").getJSONObject(0).getJSONObject("ks").getJSONObject("p").getJSONArray("k");
    }

    @Test
    public void keyframeRepairFillsEndsFromTheNextStartAndStartsFromTheLastValue() throws Exception {
        JSONArray k = repaired("[{\"t\":0,\"s\":[0]},{\"t\":10,\"s\":[10]}]");
        // Keyframe 0 takes its end from keyframe 1's start [10]; the last keyframe, with no next
        // one, ends at its own start [10].
        assertEquals("[{\"t\":0,\"s\":[0],\"e\":[10]},{\"t\":10,\"s\":[10],\"e\":[10]}]", k.toString());
        // Changing keyframe 1's start afterwards leaves keyframe 0's end at 10, so the filled end
        // is a copy and not a shared array.
        k.getJSONObject(1).getJSONArray("s").put(0, 99);
        assertEquals(10, k.getJSONObject(0).getJSONArray("e").getInt(0));

        k = repaired("[{\"s\":[0],\"e\":[5]},{\"t\":5},{\"e\":[9]}]");
        // An existing end is kept, and a keyframe with neither start nor end is left alone. The
        // lone end [9] gets its start from the last value seen, keyframe 0's end [5].
        assertEquals("[{\"s\":[0],\"e\":[5]},{\"t\":5},{\"e\":[9],\"s\":[5]}]", k.toString());

        k = repaired("[{\"s\":{\"x\":1}},{\"e\":[2]}]");
        // Object values are handled too. Keyframe 1 has no start, so keyframe 0 ends at its own
        // start {"x":1}, which is also carried into keyframe 1's start.
        assertEquals("[{\"s\":{\"x\":1},\"e\":{\"x\":1}},{\"e\":[2],\"s\":{\"x\":1}}]", k.toString());
    }

    @Test
    public void keyframeRepairLeavesStaticValuesAndGivesALoneEndItsStart() throws Exception {
        // A plain number array is a static value and is left untouched; a single keyframe with
        // only an end [7] gets [7] as its start.
        assertEquals("[1,2,3]", repaired("[1,2,3]").toString());
        assertEquals("[{\"e\":[7],\"s\":[7]}]", repaired("[{\"e\":[7]}]").toString());
    }
}
