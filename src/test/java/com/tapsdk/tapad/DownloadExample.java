/*
 * run first drives the download sheet: it waits for progress, pauses and resumes through the state
 * icon, and waits for the install screen. It then downloads the same server file through a
 * DownloadTask and prints its notification twice. One StandInApkServer serves both steps and is
 * closed when run ends. print flattens a view tree with collect into one line of visible texts, so
 * the console shows what the user would read.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.time.Duration;

/**
 * The host's part for the download jobs (run under Robolectric): serves an APK-sized file on
 * 127.0.0.1, shows the download sheet and downloads it with a pause on the way, then downloads the
 * same ad's app through a DownloadTask and prints its notification.
 */
public final class DownloadExample {
    public static void run(Activity activity) throws Exception {
        // 6 << 20 is 6,291,456 bytes.
        byte[] apk = DownloadTestSupport.apkBytes(6 << 20);
        try (StandInApkServer server = new StandInApkServer("starfarm.apk", apk)) {
            System.out.println("== download sheet for " + server.url());
            TapAdDownloadDialog sheet = new TapAdDownloadDialog(activity, new DownloadInfo(server.url(), "starfarm.apk", apk.length), null);
            sheet.show();
            // Waiting for 30% makes the first state-icon click pause a download that is under way.
            // The second click resumes it.
            await(() -> sheet.progressBar.getProgress() >= 30);
            sheet.stateIcon.performClick();
            print("sheet (paused)", sheet.getWindow().getDecorView(), sheet.progressBar.getProgress());
            sheet.stateIcon.performClick();
            // Waits both for 100% and for the install activity to be started, since the Intent is
            // read right after.
            await(() -> sheet.progressBar.getProgress() == 100
                    && shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
            Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
            print("sheet (done)", sheet.getWindow().getDecorView(), sheet.progressBar.getProgress());
            // Moves the main looper clock 300 ms ahead, so steps posted after completion run
            // before isShowing is read.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
            System.out.println("sheet showing: " + sheet.isShowing() + ", next screen: "
                    + install.getComponent().getShortClassName() + " for " + install.getStringExtra("apk_path"));

            System.out.println("== download task for the ad of com.example.starfarm");
            AdInfo ad = DownloadTestSupport.ad("com.example.starfarm", server.url(), apk.length, null);
            DownloadTask task = new DownloadTask(activity, null, ad);
            task.start();
            await(() -> task.getProgress() >= 50);
            printNotification(activity, task);
            await(() -> task.getStatus() == 4);
            Thread.sleep(1100);
            printNotification(activity, task);
        }
    }

    private static void printNotification(Activity activity, DownloadTask task) {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The notification id is looked up by package name. If nothing was posted for it, the map
        // gives null, and unboxing it throws.
        Notification n = shadowOf(manager).getNotification(DownloadNotification.notificationIds.get(task.adInfo.appInfo.packageName));
        // Inflates the RemoteViews into a throwaway parent, so their texts can be read like
        // ordinary views.
        View shown = n.contentView.apply(activity, new FrameLayout(activity));
        print("notification (" + n.getChannelId() + ", task status " + task.getStatus() + ")", shown, task.getProgress());
    }

    private static void print(String what, View root, int progress) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(what + ":" + texts + " | progress " + progress + "%");
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE together with its whole subtree.
     * Non-empty texts are appended with a leading space, and button texts are bracketed: a
     * TextView "A" followed by a Button "B" gives " A [B]".
     */
    static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(v instanceof android.widget.Button ? " [" : " ").append(((TextView) v).getText())
                    .append(v instanceof android.widget.Button ? "]" : "");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
