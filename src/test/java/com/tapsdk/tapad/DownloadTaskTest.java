/*
 * Runs one DownloadTask end to end against a StandInApkServer: start, pause, a ranged resume,
 * completion and cancel. It checks the status, progress and file contents, the listener callbacks
 * recorded in `heard`, the dispatcher events and the static tasks map. setUp clears the engine
 * singleton and sets the context holder, so the task starts with no file on disk.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each callback by name. Progress is recorded only once, so the expected sequence does
     * not depend on how many progress updates arrive.
     */
    private final DownloadTask.ProgressListener recorder = new DownloadTask.ProgressListener() {
        @Override public void onAttach() { heard.add("attach"); }
        @Override public void onDetach() { heard.add("detach"); }
        @Override public void onDownloadStart() { heard.add("start"); }
        @Override public void onResume() { heard.add("resume"); }
        @Override public void onPause() { heard.add("pause"); }
        @Override public void onDownloadPause() { heard.add("playPause"); }
        @Override public void onFinish() { heard.add("finish"); }
        @Override public void onDownloadComplete() { heard.add("playComplete"); }
        @Override public void onDownloadStop() { heard.add("stop"); }
        @Override public void onProgress(int percent) {
            if (!heard.contains("progress")) {
                heard.add("progress");
            }
        }
    };

    @Before
    public void setUp() {
        DownloadEngine.instance = null;
        AppContextHolder.context = app;
    }

    @Test
    public void downloadsPausesResumesAndReports() throws Exception {
        // 3 << 20 is 3,145,728 bytes.
        byte[] apk = DownloadTestSupport.apkBytes(3 << 20);
        try (StandInApkServer server = new StandInApkServer("farm.apk", apk)) {
            DownloadTask task = new DownloadTask(app, recorder, DownloadTestSupport.ad("com.example.farm", server.url(), apk.length, null));
            List<DownloadEvent> events = new ArrayList<>();
            // Before start, a task with no file on disk reports status 1.
            assertEquals(1, task.getStatus());

            task.start();
            // Registered after start. The test still expects the last event collected to have type
            // 6 once the download ends.
            DownloadEventDispatcher.getInstance().registerListener(task.tag, events::add);
            assertEquals(2, task.getStatus());
            await(() -> task.getProgress() > 0);
            task.perform(new DownloadTask.PauseAction());
            assertEquals(3, task.getStatus());
            // After a pause, DownloadHelper no longer reports the tag as downloading, and progress
            // stays below 100.
            assertFalse(DownloadHelper.isDownloading(app, task.tag));
            int pausedAt = task.getProgress();
            assertTrue(pausedAt < 100);

            task.perform(new DownloadTask.ResumeAction());
            await(() -> task.getStatus() == 4);
            // The resume request carries a Range from a non-zero offset, so it continues the
            // partial file instead of fetching again from byte 0.
            assertTrue(server.lastRange.startsWith("bytes=") && !server.lastRange.equals("bytes=0-"));
            File file = DownloadEngine.instance.fileFor(task.downloadInfo);
            // The resumed file must match the served bytes exactly, which proves the two parts
            // were joined at the right offset.
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            assertEquals(100, task.getProgress());
            assertEquals(List.of("attach", "start", "progress", "pause", "playPause", "resume", "start", "finish", "playComplete"), heard);
            assertEquals(6, events.get(events.size() - 1).type);
            // A finished task stays in the static tasks map under its tag until it is cancelled.
            assertEquals(task, DownloadTask.tasks.get(task.tag));

            // Cancel removes all listeners, which last hear "detach", and removes the task from
            // the tasks map.
            task.perform(new CancelAction());
            assertTrue(task.listeners.isEmpty());
            assertEquals("detach", heard.get(heard.size() - 1));
            assertFalse(DownloadTask.tasks.containsKey(task.tag));
            // a new task for the same ad finds the file ready to install
            assertEquals(4, new DownloadTask(app, null, task.adInfo).getStatus());
        }
    }
}
