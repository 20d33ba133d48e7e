/*
 * Acts on taps on the download notification's buttons. register adds one receiver per application
 * context for three package-prefixed actions. onReceive drops intents whose pid extra does not
 * match this process. It opens the install screen for a finished download and clears its
 * notification; otherwise it finds the DownloadTask by its tag and cancels, pauses or restarts it.
 */
package com.tapsdk.tapad.internal;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;

import com.tapsdk.tapad.AdMeta;
import com.tapsdk.tapad.CancelAction;
import com.tapsdk.tapad.DownloadTask;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import java.io.File;

/**
 * Handles the download notification's actions: delete cancels the task, pause pauses it, resume
 * installs a downloaded APK or else continues the download. The intents carry only an action, so
 * the receiver is registered at run time; broadcasts from another process are ignored.
 */
public final class ApkNotificationReceiver extends BroadcastReceiver {
    /**
     * The application context the receiver was last registered in; it is compared by identity, so
     * repeated calls from the activities of one app register only once.
     */
    private static Context registeredIn;

    /**
     * Prefixes the package name, so for package p the pause action is p.tapad_download_pause; the
     * notification's intents must use the same names to match the filter.
     */
    public static String actionFor(Context context, String suffix) {
        return context.getPackageName() + "." + suffix;
    }

    /** Registers the receiver in the app of this context, once. */
    public static synchronized void register(Context context) {
        Context app = context.getApplicationContext();
        if (registeredIn == app) {
            return;
        }
        registeredIn = app;
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionFor(app, "notificaton_delete"));
        filter.addAction(actionFor(app, "tapad_download_pause"));
        filter.addAction(actionFor(app, "tapad_download_resume"));
        // From Android 13 a runtime receiver must state whether other apps may reach it, and
        // RECEIVER_NOT_EXPORTED limits it to this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new ApkNotificationReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new ApkNotificationReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing pid extra reads as -1, which never equals a real pid, so such intents are
        // ignored, as are intents built by an earlier process of the app.
        if (intent.getIntExtra("notification_process_id", -1) != Process.myPid()) {
            return;
        }
        String action = intent.getAction();
        String filePath = intent.getStringExtra("filePath");
        // A resume with success 0 and a file path means the APK is already downloaded, so the
        // install screen opens instead of a new download.
        if (actionFor(context, "tapad_download_resume").equals(action)
                && intent.getIntExtra("success", -1) == 0 && filePath != null) {
            AdInfo adInfo = intent.getParcelableExtra("ad");
            AdMeta adMeta = adInfo != null && adInfo.appInfo != null ? AdMeta.from(adInfo, null) : null;
            // The receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(Stub_Install_or_OpenApp_Translucent_Activity
                    .newIntent(context, new File(filePath), adMeta, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("notifyId", 0));
            return;
        }
        String tag = intent.getStringExtra("download_task_tag");
        // Tasks are looked up by tag in the shared DownloadTask.tasks map; an intent without a
        // tag, or for a task no longer in the map, does nothing.
        DownloadTask task = tag != null ? DownloadTask.tasks.get(tag) : null;
        if (task == null) {
            return;
        }
        if (actionFor(context, "notificaton_delete").equals(action)) {
            task.perform(new CancelAction());
        } else if (actionFor(context, "tapad_download_pause").equals(action)) {
            task.perform(new DownloadTask.PauseAction());
        } else {
            // Only the resume action reaches this branch, since the filter lets in just the three
            // actions.
            task.start();
        }
    }
}
