package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TapAdDownloadDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Clearing the shared engine instance makes each test start with a fresh engine, so no
        // download or state carries over from an earlier test.
        DownloadEngine.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each tracked message begins with the event name followed by space-separated details; keeping
     * part 0 leaves names such as "download_bottom_sheet/pause".
     */
    private static List<String> uiEvents() {
        return ShadowLog.getLogsForTag("EventTracker").stream().map(l -> l.msg.split(" ")[0]).collect(Collectors.toList());
    }

    @Test
    public void downloadsWithPauseAndResumeThenHandsTheApkOn() throws Exception {
        // 2 << 20 is 2,097,152 bytes, so the size label must read "2097152B".
        byte[] apk = DownloadTestSupport.apkBytes(2 << 20);
        try (StandInApkServer server = new StandInApkServer("sheet.apk", apk)) {
            TapAdDownloadDialog sheet = new TapAdDownloadDialog(activity,
                    new DownloadInfo(server.url(), "sheet.apk", apk.length), null, "space-1", "request-1");
            sheet.show();
            assertEquals("sheet.apk", ((TextView) sheet.findViewById(R.id.download_file_name_text)).getText().toString());
            assertEquals(apk.length + "B", ((TextView) sheet.findViewById(R.id.download_file_size_text)).getText().toString());
            await(() -> sheet.progressBar.getProgress() > 0);

            // The first tap pauses: the helper then reports no active download and the icon
            // becomes the pause drawable. The second tap resumes and restores the downloading
            // drawable.
            sheet.stateIcon.performClick();
            assertFalse(DownloadHelper.isDownloading(activity, sheet.downloadId));
            assertEquals(R.drawable.tapad_webview_downloading_pause_icon, shadowOf(sheet.stateIcon.getDrawable()).getCreatedFromResId());
            sheet.stateIcon.performClick();
            assertEquals(R.drawable.tapad_webview_downloading_icon, shadowOf(sheet.stateIcon.getDrawable()).getCreatedFromResId());

            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the
            // next line can still take it.
            await(() -> sheet.progressBar.getProgress() == 100
                    && shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertTrue(install.getStringExtra("apk_path").endsWith("sheet.apk"));
            // Advancing the main looper by 300 ms runs any pending dismissal before isShowing is
            // checked.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertFalse(sheet.isShowing());
            // The sheet closing itself after the hand-off is logged as "programmatic"; a tap on
            // the close icon is logged as "close" instead.
            assertEquals(List.of("download_bottom_sheet/download_initiated", "download_bottom_sheet/pause",
                    "download_bottom_sheet/resume", "download_bottom_sheet/programmatic"), uiEvents());
        }
    }

    @Test
    public void closeIconDismisses() {
        TapAdDownloadDialog sheet = new TapAdDownloadDialog(activity,
                new DownloadInfo("http://127.0.0.1:9/none.apk", "none.apk", 1), null);
        sheet.show();
        sheet.closeIcon.performClick();
        assertFalse(sheet.isShowing());
        // Only the last event is compared, because other events may be logged when the sheet is
        // shown.
        assertEquals("download_bottom_sheet/close", uiEvents().get(uiEvents().size() - 1));
    }
}
