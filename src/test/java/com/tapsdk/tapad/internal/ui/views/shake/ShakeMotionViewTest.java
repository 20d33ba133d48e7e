/*
 * A local server records the path of every request it receives, and an ad carries one
 * click-tracking URL under key 0. The dispatcher holds that ad; the view is given no ad itself. A
 * tap on the view calls its listener, logs an event whose message starts with a fixed identifier,
 * and makes a request to the click URL. After the view is removed from its parent, its listener is
 * cleared and taps do nothing. The finally block cancels the dispatcher and stops the server even
 * when an assertion fails.
 */
package com.tapsdk.tapad.internal.ui.views.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.CancelAction;
import com.tapsdk.tapad.EventDispatcher;
import com.tapsdk.tapad.PlayableRewardPresenter;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.model.entities.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShakeMotionViewTest {

    @Test
    public void tapReportsTheShownAdsClickTracksAndCallsTheListenerUntilDetached() throws Exception {
        // The server handler adds from its own thread while the test thread reads, so the list
        // must be safe to share.
        List<String> heard = new CopyOnWriteArrayList<>();
        HttpServer monitor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        monitor.createContext("/", exchange -> {
            heard.add(exchange.getRequestURI().getPath());
            // 204 with length -1 sends headers only, with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        monitor.start();
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdInfo ad = new AdInfo();
        ad.tapADTrackerObject = new TapADTrackerObject();
        ArrayList<String> clickUrls = new ArrayList<>();
        clickUrls.add("http://127.0.0.1:" + monitor.getAddress().getPort() + "/click");
        // The tap requests the URLs stored under key 0 of the tracker's map.
        ad.tapADTrackerObject.urls.put(0, clickUrls);
        EventDispatcher screen = new EventDispatcher(activity, new PlayableRewardPresenter(activity, null, ad), 5000, null, ad, null);
        try {
            ShakeMotionView view = new ShakeMotionView(activity);
            FrameLayout root = new FrameLayout(activity);
            activity.setContentView(root);
            root.addView(view);
            int[] clicks = {0};
            view.setOnShakeMotionClickListener(() -> clicks[0]++);
            ShadowLog.clear();
            view.performClick();
            assertEquals(1, clicks[0]);
            assertTrue(ShadowLog.getLogsForTag("EventTracker").get(0).msg.startsWith("70df206f"));
            // The click request is sent from another thread, so the test polls up to 200 × 10 ms =
            // 2 s for it.
            for (int i = 0; i < 200 && heard.isEmpty(); i++) {
                Thread.sleep(10);
            }
            assertEquals(List.of("/click"), heard);

            // Detaching clears the listener, so the later tap leaves the count at 1.
            root.removeView(view);
            assertNull(view.clickListener);
            view.performClick();
            assertEquals(1, clicks[0]);
        } finally {
            screen.dispatch(new CancelAction());
            monitor.stop(0);
        }
    }
}
