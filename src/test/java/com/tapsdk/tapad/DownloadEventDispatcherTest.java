/*
 * Tests DownloadEventDispatcher's per-tag throttling: a status event that follows the last one
 * delivered too closely is dropped, and lastTimes holds the time used for that check. Listeners
 * are always called on the main looper, even for events posted from a worker thread. Once an event
 * of type 8 has been delivered, later events for the tag are not delivered.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadEventDispatcherTest {
    private final DownloadEventDispatcher dispatcher = new DownloadEventDispatcher();
    private final List<String> heard = new ArrayList<>();

    @Test
    public void throttlesStatusEventsDeliversOnMainAndEndsOnTerminal() throws Exception {
        dispatcher.registerListener("t", e -> heard.add(e.type + ":" + e.status
                + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main")));
        // Drains the main looper before any event is posted.
        shadowOf(Looper.getMainLooper()).idle();

        dispatcher.postEvent(new DownloadEvent(2, "t", 2));
        // Posted right after the first event, inside the throttle window, so it is dropped.
        dispatcher.postEvent(new DownloadEvent(2, "t", 3));
        assertEquals(List.of("2:2"), heard);

        // Backdates the tag's last delivery by 600 ms to move past the window. The test still
        // expects the 2:2 posted next to be dropped, and the 2:3 from the worker thread to be
        // delivered.
        dispatcher.lastTimes.put("t", System.currentTimeMillis() - 600);
        dispatcher.postEvent(new DownloadEvent(2, "t", 2));
        assertEquals(List.of("2:2"), heard);
        Thread worker = new Thread(() -> dispatcher.postEvent(new DownloadEvent(2, "t", 3)));
        worker.start();
        worker.join();
        // The worker's event reaches the listener through the main looper, so the test waits for
        // it instead of asserting at once. The missing "off main" suffix proves it ran on main.
        await(() -> heard.size() == 2);
        assertEquals("2:3", heard.get(1));

        // After the type 8 event is delivered, the type 6 event that follows is not.
        dispatcher.postEvent(new DownloadEvent(8, "t", 5));
        dispatcher.postEvent(new DownloadEvent(6, "t", 4));
        assertEquals(List.of("2:2", "2:3", "8:5"), heard);
    }
}
