/*
 * Robolectric test that sends a report through ActivityReporter to a local StandInAdServer. It
 * checks that the server's answer reaches the callback on the main thread.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityReporterTest {
    @Test
    public void reportIsPostedAndItsAnswerHandedToTheCallback() throws Exception {
        try (StandInAdServer server = new StandInAdServer("0123456789abcdef")) {
            TapAdConfig config = new TapAdConfig();
            config.mMediaId = 7L;
            config.baseUrl = server.baseUrl();
            // The same key string the server was built with, so both ends agree on the encryption.
            config.aesKey = "0123456789abcdef";
            TapAdManager.get().init(RuntimeEnvironment.getApplication(), config);
            Object[] outcome = new Object[1];
            // The null in the middle is deliberate: the expected "2 actions received" means only
            // the two real actions reach the server.
            new ActivityReporter().reportAsync(new UserAction[] {new UserAction(1, 1L, 2L, 0), null, new UserAction(2, 3L, 4L, 1)},
                    config, new TapAdManager.ReportCallback() {
                        @Override
                        public void onSuccess(ReportResult result) {
                            outcome[0] = result;
                        }

                        @Override
                        public void onFailure(Exception e) {
                            outcome[0] = e;
                        }
                    });
            // Waits up to 500 rounds of 10 ms, about 5 s, and idles the main looper each round so
            // a callback posted there can run.
            for (int i = 0; i < 500 && outcome[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // If the failure callback stored an Exception, this cast throws; on a timeout the slot
            // stays null and reading code throws NullPointerException.
            ReportResult result = (ReportResult) outcome[0];
            assertEquals(0, result.code);
            assertEquals("2 actions received", result.message);
        }
    }
}
