/*
 * Tests the download notification through a real DownloadTask fetching a 2,097,152-byte file (2 <<
 * 20) from a StandInApkServer. posted() finds the notification by the package's id in
 * DownloadNotification.notificationIds, and shown() inflates its RemoteViews again on each call,
 * so every read sees the latest update. The tests press the notification's pause, install and
 * resume buttons, and send its delete and content intents, and then check task status. setUp
 * resets the engine and the context holder and stores the download cancel experiment value.
 * tearDown closes the server and clears the sandbox flag set by the standard-layout test.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final byte[] apk = DownloadTestSupport.apkBytes(2 << 20);
    private StandInApkServer server;
    private DownloadTask task;

    @Before
    public void setUp() throws Exception {
        // A fresh engine per test, so a file finished by one test does not make the next task
        // start as complete.
        DownloadEngine.instance = null;
        AppContextHolder.context = app;
        LocalStore.getInstance().put("exp_download_cancelable_switch", 0, 1);
        server = new StandInApkServer("note.apk", apk);
        task = new DownloadTask(app, null, DownloadTestSupport.ad("com.example.note", server.url(), apk.length, null));
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("flag_running_in_sandbox");
    }

    private Notification posted() {
        // Null when no notification was ever posted for the package. Once one is cancelled, the
        // shadow manager also returns null for its id.
        Integer id = DownloadNotification.notificationIds.get("com.example.note");
        return id == null ? null : shadowOf(manager).getNotification(id);
    }

    private View shown() {
        return posted().contentView.apply(app, new FrameLayout(app));
    }

    private String text(int id) {
        return ((TextView) shown().findViewById(id)).getText().toString();
    }

    @Test
    public void showsProgressWithPauseAndDelete() throws Exception {
        task.start();
        assertEquals("TapAdNotificationChannelID", posted().getChannelId());
        assertEquals("星光农场", text(R.id.tv_title));
        // The pause button in the custom layout pauses the task, to the status 3 the test waits
        // for.
        shown().findViewById(R.id.interactionPauseButton).performClick();
        await(() -> task.getStatus() == 3);

        // Sending deleteIntent stands in for a swipe-away. The test expects the notification gone,
        // the task at status 5 and all its listeners removed.
        posted().deleteIntent.send();
        await(() -> posted() == null);
        assertEquals(5, task.getStatus());
        assertTrue(task.listeners.isEmpty());
    }

    @Test
    public void completeOffersInstall() throws Exception {
        task.start();
        // Waits for both the complete status and the finished text, since the notification may be
        // updated after the status changes.
        await(() -> task.getStatus() == 4 && "下载完成".equals(text(R.id.tv_content)));
        assertEquals("安装", text(R.id.interactionResumeButton));
        assertEquals(Stub_Install_or_OpenApp_Translucent_Activity.class.getName(),
                shadowOf(posted().contentIntent).getSavedIntent().getComponent().getClassName());
        // A second app finishes after it: each finished notification installs its own APK.
        try (StandInApkServer other = new StandInApkServer("diary.apk", apk)) {
            DownloadTask second = new DownloadTask(app, null, DownloadTestSupport.ad("com.example.diary", other.url(), apk.length, null));
            second.start();
            await(() -> second.getStatus() == 4);
        }
        // Even after a second app's download finishes, this notification's content intent still
        // names its own APK path.
        assertEquals(DownloadEngine.instance.fileFor(task.downloadInfo).getPath(),
                shadowOf(posted().contentIntent).getSavedIntent().getStringExtra("apk_path"));

        // Pressing install starts the install screen for this APK and removes the notification.
        // Idling the main looper lets the started activity be recorded.
        shown().findViewById(R.id.interactionResumeButton).performClick();
        shadowOf(app.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadEngine.instance.fileFor(task.downloadInfo).getPath(), install.getStringExtra("apk_path"));
        assertNull(posted());
        // the app is not installed, so the screen hands the APK to the package installer
        Robolectric.buildActivity(Stub_Install_or_OpenApp_Translucent_Activity.class, install).setup();
        // One package installer session shows that the screen handed the APK to the installer.
        assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
    }

    @Test
    public void errorOffersResume() throws Exception {
        // An array, so the anonymous listener can set a flag the test reads.
        boolean[] heardError = {false};
        task.listeners.add(new DownloadTask.ProgressListener() {
            @Override
            public void onDownloadError() {
                heardError[0] = true;
            }
        });
        task.start();
        await(() -> task.getProgress() > 0);
        // Closing the server mid-transfer makes the download fail. The notification shows the
        // failure text and the listener hears the error.
        server.close();
        await(() -> "下载失败".equals(text(R.id.tv_content)));
        assertTrue(heardError[0]);
        assertEquals(5, task.getStatus());
        // A new task for the same ad also reports 5, so the failed state is kept beyond the task
        // object.
        assertEquals(5, new DownloadTask(app, null, task.adInfo).getStatus());
        server = new StandInApkServer("note.apk", apk);
        // The restarted server may use another port, so downloadInfo is replaced with its URL
        // before resuming from the notification.
        task.downloadInfo = new DownloadInfo(server.url(), task.downloadInfo.fileName, apk.length);

        shown().findViewById(R.id.interactionResumeButton).performClick();
        await(() -> task.getStatus() == 4);
    }

    @Test
    public void standardLayoutWhereCustomViewsAreOff() throws Exception {
        // With this flag set, the notification uses the standard layout: it has no contentView,
        // the title goes in the extras, and the large icon loads from the local file.
        System.setProperty("flag_running_in_sandbox", "1");
        task.adInfo.appInfo.appIcon.imageUrl = new File("src/main/res/drawable/tapad_temp_icon.png").toURI().toString();
        task.start();
        assertNull(posted().contentView);
        assertEquals("星光农场", posted().extras.getString(Notification.EXTRA_TITLE));
        await(() -> posted().getLargeIcon() != null);
        // In this layout, the content intent pauses the running task.
        posted().contentIntent.send();
        await(() -> task.getStatus() == 3);
    }
}
