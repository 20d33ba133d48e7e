/*
 * Shows and updates the system notification for one ad app download, with a process-wide registry
 * of the notification ids it posts. An instance is built with an application context and the ad,
 * and createBuilder must run before showProgress or showResult, because both use the builder, the
 * manager and, when custom views are supported, the RemoteViews it sets up. showProgress posts an
 * indeterminate progress notification under a fresh id and records that id against the ad's
 * package name. showResult then turns it into a finished or failed state, or removes it. The
 * static map and counter are shared by every instance, so cancelNotification and later downloads
 * can find and cancel an earlier id.
 */
package com.tapsdk.tapad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tapsdk.tapad.internal.ApkNotificationReceiver;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import java.io.File;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class DownloadNotification {

    /**
     * Maps a key to the id last posted for it; showProgress keys it by the ad's package name, and
     * whether an id is still present decides whether later posts happen at all.
     */
    public static final ConcurrentHashMap<String, Integer> notificationIds = new ConcurrentHashMap<>();
    /**
     * Incremented once per showProgress call and added to notificationIdBase to form each new id.
     */
    public static final AtomicInteger requestCounter = new AtomicInteger(0);
    /** One timer thread for all delayed result notifications. */
    private static final Timer NOTIFY_TIMER = new Timer(true);
    /**
     * Random multiple of 100000 chosen once per class load; it stays 0 if the computation throws,
     * and ids are then just the counter values.
     */
    public static int notificationIdBase;

    static {
        notificationIdBase = 0;
        try {
            // Integer.MAX_VALUE is 2147483647, so totalDigits becomes 10, prefixDigits 5,
            // prefixBound 21474 and zeroCount 5.
            int maxValue = Math.abs(Integer.MAX_VALUE);
            int totalDigits = 1;
            for (int rest = maxValue; rest >= 10; rest /= 10) {
                totalDigits++;
            }
            int prefixDigits = totalDigits / 2;
            if (prefixDigits > totalDigits) {
                throw new IllegalArgumentException("nDigits can't larger than numOfDigits");
            }
            // random prefix below the leading half of Integer.MAX_VALUE, padded with zeros
            int prefixBound = Integer.parseInt(String.valueOf(maxValue).substring(0, prefixDigits));
            int zeroCount = totalDigits - totalDigits / 2;
            // nextInt(21473) + 1 gives a prefix from 1 to 21473; appending five zeros turns 123
            // into 12300000, and the largest result, 2147300000, still parses as an int.
            int prefix = new Random(System.currentTimeMillis()).nextInt(prefixBound - 1) + 1;
            StringBuilder idBuilder = new StringBuilder(String.valueOf(prefix));
            for (int index = 0; index < zeroCount; index++) {
                idBuilder.append('0');
            }
            notificationIdBase = Integer.parseInt(idBuilder.toString());
        } catch (Throwable throwable) {
            ErrorReporter.report(ErrorCode.FAIL_TO_FORMAT_NUMBER, throwable, Collections.<String, Object>emptyMap());
        }
    }

    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;
    public RemoteViews remoteViews;

    public String taskTag;

    public int taskId;

    /**
     * Set by showProgress; showResult checks it so that a result can still be shown when no
     * progress notification was posted first.
     */
    public volatile boolean progressStarted = false;

    public int stage = 1;

    /**
     * Id this instance posted; it stays 0 until showProgress assigns one, and showResult's removal
     * branch only acts when it is above 0.
     */
    public int notifyId = 0;

    public final Context context;
    public final AdInfo adInfo;
    /**
     * Fixed at construction; every later method uses it to choose between the custom RemoteViews
     * layout and the plain builder fields.
     */
    public final boolean useRemoteViews;

    public DownloadNotification(Context context, AdInfo adInfo) {
        // Keeps the application context, which lives as long as the app, rather than the caller's
        // context, for the builder and pending intents made later.
        this.context = context.getApplicationContext();
        this.adInfo = adInfo;
        this.useRemoteViews = areCustomViewsSupported();
    }

    /**
     * Cancels the id stored under tag and drops that mapping. It does nothing for a null context
     * or an unknown tag, keeps the mapping when the service is unavailable, and logs any exception
     * instead of throwing.
     */
    public static void cancelNotification(Context context, String tag) {
        if (context == null) {
            return;
        }
        Integer id = notificationIds.get(tag);
        if (id == null) {
            return;
        }
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(id);
                notificationIds.remove(tag);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e, new StringBuilder("NotificationDownloadListener: Failed to cancel notification: "));
        }
    }

    /**
     * Blocks the calling thread until Glide has fetched the app icon and rounded its corners by 8
     * dp; at density 2.0 the radius is 16 px.
     */
    private Bitmap loadIcon() throws InterruptedException, ExecutionException {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int radius = (int) (8 * displayMetrics.density);

        return com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(adInfo.appInfo.appIcon.imageUrl)
                .transform(new RoundedCorners(radius))
                .submit()
                .get();
    }

    /**
     * Must run before showProgress and showResult, and it replaces the manager and builder each
     * time it is called. On Android O and later the channel id has to match the builder's, and the
     * channel's sound is cleared so that posts make no sound.
     */
    public final synchronized void createBuilder() {

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("TapAdNotificationChannelID", "TapAdNotification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(context, "TapAdNotificationChannelID").setDefaults(Notification.DEFAULT_LIGHTS)
                .setOnlyAlertOnce(true).setPriority(Notification.PRIORITY_HIGH);
        // Without custom views the notification is ongoing from the start; with them, its content
        // comes from tapad_notification_content shown inside the decorated style.
        if (!useRemoteViews) {
            builder.setOngoing(true);
        } else {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.tapad_notification_content);
            builder.setCustomContentView(remoteViews);
        }
    }

    /**
     * Returns false for that manufacturer on API 27, and whenever the flag_running_in_sandbox
     * system property is set; otherwise returns true.
     */
    public static boolean areCustomViewsSupported() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            return false;
        }
        return System.getProperties().get("flag_running_in_sandbox") == null;
    }

    /**
     * Stores the task tag and id for showResult, fills in the title and small icon, takes a new
     * id, optionally adds the pause and delete actions, starts the icon load and posts the
     * notification.
     */
    public final void showProgress(int taskId, String tag) {
        progressStarted = true;
        this.taskTag = tag;
        this.taskId = taskId;
        int resId = -1;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                resId = pi.applicationInfo.icon;
            } catch (PackageManager.NameNotFoundException e) {
                TapADLogger.e(e.getMessage(), e);
            }
        }
        // Falls back to the bundled icon when the package lookup failed (resId stays -1) or the
        // app declares no icon (0).
        if (resId <= 0) {
            resId = R.drawable.tapad_temp_icon;
        }
        if (!useRemoteViews) {
            builder.setOngoing(true);
            builder.setProgress(0, 0, true);
            builder.setContentTitle(adInfo.materialInfo.title);
        } else {
            remoteViews.setTextViewText(R.id.tv_title, adInfo.materialInfo.title);
        }
        builder.setSmallIcon(resId);
        builder.setAutoCancel(false);
        builder.setShowWhen(true);
        builder.setWhen(System.currentTimeMillis());
        // Keeps one notification per package: one posted earlier for the same package is cancelled
        // before a new id is taken.
        Integer previousId = notificationIds.get(adInfo.appInfo.packageName);
        if (previousId != null) {
            notificationManager.cancel(previousId);
            notificationIds.remove(adInfo.appInfo.packageName);
        }
        int current = requestCounter.addAndGet(1);
        // When the base leaves too little room, the bare counter is used so the id cannot
        // overflow. With base 2147300000 the room is 183647, so counter 183648 gives id 183648
        // rather than base plus counter.
        if (Integer.MAX_VALUE - notificationIdBase < current) {
            notifyId = current;
        } else {
            notifyId = notificationIdBase + current;
        }
        // add notificationId to map for later clear purpose
        notificationIds.put(adInfo.appInfo.packageName, notifyId);
        // The delete and pause actions are only added when the experiment value is exactly 0; with
        // the default of -1, both custom buttons are hidden instead.
        if (ExperimentConfig.getExperiment("download_cancelable_switch", Integer.class, -1) == 0) {
            Intent deleteIntent = new Intent();
            deleteIntent.setAction(ApkNotificationReceiver.actionFor(this.context, "notificaton_delete"));
            deleteIntent.putExtra("download_task_tag", tag);
            deleteIntent.putExtra("download_task_id", taskId);
            deleteIntent.putExtra("notification_process_id", Process.myPid());
            // All pending intents for one notification use notifyId as their request code; they
            // stay separate because their actions differ, and FLAG_UPDATE_CURRENT replaces the
            // extras when the same action is reused.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(this.context, notifyId,
                    deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setDeleteIntent(deletePendingIntent);
            if (useRemoteViews) {
                Intent pauseIntent = new Intent();
                pauseIntent.setAction(ApkNotificationReceiver.actionFor(this.context, "tapad_download_pause"));
                pauseIntent.putExtra("download_task_tag", tag);
                pauseIntent.putExtra("notification_process_id", Process.myPid());
                PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this.context, notifyId,
                        pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setViewVisibility(R.id.interactionResumeButton, View.GONE);
                remoteViews.setViewVisibility(R.id.interactionPauseButton, View.VISIBLE);
                remoteViews.setOnClickPendingIntent(R.id.interactionPauseButton,
                        pausePendingIntent);
            } else {
                // Without custom views there is no pause button, so tapping the notification
                // itself sends the pause broadcast.
                Intent pauseIntent = new Intent();
                pauseIntent.setAction(ApkNotificationReceiver.actionFor(this.context, "tapad_download_pause"));
                pauseIntent.putExtra("download_task_tag", tag);
                pauseIntent.putExtra("notification_process_id", Process.myPid());
                PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this.context, notifyId,
                        pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pausePendingIntent);
            }
        } else {
            if (useRemoteViews) {
                remoteViews.setViewVisibility(R.id.interactionPauseButton, View.GONE);
                remoteViews.setViewVisibility(R.id.interactionResumeButton, View.GONE);
            }
        }
        Notification notification = builder.build();
        // Replaces every flag the builder set with FLAG_NO_CLEAR, so the user cannot swipe away
        // the progress notification.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // The icon is loaded asynchronously and its bitmap goes to an IconLoadCallback holding
        // this instance, while the notification without it is posted just below.
        new MainThreadExecutor.ResultTask<Bitmap>(this::loadIcon).addCallback(MainThreadExecutor.executor, new IconLoadCallback(this));
        // Skips posting when the id has already been removed from the map, for example by
        // cancelNotification.
        if (notificationIds.containsValue(notifyId)) {
            notificationManager.notify(notifyId, notification);
        }
    }

    /**
     * Has three outcomes: success, or failure with a reason, becomes a final state posted after a
     * delay; failure with a null reason cancels the notification and drops its mapping.
     */
    public final void showResult(boolean isSuccess, File apkFile, Exception reason) {
        if (!progressStarted) {
            // Uses the taskId and taskTag stored so far, which are 0 and null on an instance that
            // never showed progress.
            showProgress(taskId, taskTag);
        }
        if (isSuccess || reason != null) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);

            int shouldCancelable = ExperimentConfig.getExperiment("download_cancelable_switch", Integer.class, -1);
            if (useRemoteViews) {
                remoteViews.setTextViewText(R.id.tv_title, adInfo.materialInfo.title);
                remoteViews.setTextViewText(R.id.tv_sub_title, "");
                remoteViews.setTextViewText(R.id.tv_content, isSuccess ? context.getString(R.string.tapad_download_complete) : context.getString(R.string.tapad_download_error));
                remoteViews.setTextViewText(R.id.tv_sub_content, "");
                remoteViews.setViewVisibility(R.id.pb_progress, View.GONE);
                // With the experiment at 0, the resume button replaces pause and carries the ad,
                // the file path and a success code of 0 or -1.
                if (shouldCancelable == 0) {
                    Intent notifyIntent = new Intent();
                    notifyIntent.setAction(ApkNotificationReceiver.actionFor(context, "tapad_download_resume"));
                    notifyIntent.putExtra("notification_process_id", Process.myPid());
                    notifyIntent.putExtra("download_task_tag", taskTag);
                    notifyIntent.putExtra("ad", adInfo);
                    notifyIntent.putExtra("notifyId", notifyId);
                    if (apkFile != null) {
                        notifyIntent.putExtra("filePath", apkFile.getAbsolutePath());
                    }
                    notifyIntent.putExtra("success", isSuccess ? 0 : -1);
                    PendingIntent resumePendingIntent = PendingIntent.getBroadcast(context, notifyId,
                            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    remoteViews.setViewVisibility(R.id.interactionPauseButton, View.GONE);
                    remoteViews.setViewVisibility(R.id.interactionResumeButton, View.VISIBLE);
                    if (isSuccess) {
                        remoteViews.setTextViewText(R.id.interactionResumeButton, "安装");
                    }
                    remoteViews.setOnClickPendingIntent(R.id.interactionResumeButton,
                            resumePendingIntent);
                }
            } else {
                builder.setContentTitle(adInfo.materialInfo.title);
                builder.setProgress(0, 0, false);
                builder.setContentText(isSuccess ? context.getString(R.string.tapad_download_complete)
                        : context.getString(R.string.tapad_download_error));
            }
            Intent notifyIntent = new Intent();
            notifyIntent.putExtra("ad", adInfo);
            notifyIntent.putExtra("notifyId", notifyId);
            if (apkFile != null) {
                notifyIntent.putExtra("filePath", apkFile.getAbsolutePath());
            }
            PendingIntent notifyPendingIntent = null;
            // On success a finished APK opens the install-or-open activity; otherwise the resume
            // broadcast below is used.
            if (isSuccess && apkFile != null) {
                try {
                    if (adInfo.appInfo != null) {
                        AdMeta adMeta = AdMeta.from(adInfo, null);
                        Intent notifyIntentInner = Stub_Install_or_OpenApp_Translucent_Activity.newIntent(context, apkFile, adMeta, null);
                        notifyPendingIntent = PendingIntent.getActivity(context, notifyId, notifyIntentInner,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    }
                } catch (Throwable throwable) {
                    ErrorReporter.report(ErrorCode.CLIENT_FAIL_UPDATE_DOWNLOAD_NOTIFICATION, throwable, Collections.<String, Object>emptyMap());
                }
            }
            if (notifyPendingIntent == null) {
                notifyIntent.setAction(ApkNotificationReceiver.actionFor(context, "tapad_download_resume"));
                notifyIntent.putExtra("success", isSuccess ? 0 : -1);
                notifyIntent.putExtra("notification_process_id", Process.myPid());
                notifyPendingIntent = PendingIntent.getBroadcast(context, notifyId,
                        notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }
            builder.setContentIntent(notifyPendingIntent);
            Notification notification = builder.build();
            // A successful result can be dismissed by a tap or a swipe; a failed one keeps
            // FLAG_NO_CLEAR.
            notification.flags = isSuccess ? Notification.FLAG_AUTO_CANCEL : Notification.FLAG_NO_CLEAR;
            if (notificationIds.containsValue(notifyId)) {
                // Posted 1000 ms later on the shared timer, and only while the id is still registered.
                NOTIFY_TIMER.schedule(new DelayedNotifyTask(this, notification), 1000);
            }
        } else if (notifyId > 0 &&
                notificationIds.containsValue(notifyId)) {
            // The map is keyed by package name.
            notificationManager.cancel(notifyId);
            // Only the entry for the package name is removed; a null package name leaves the map
            // unchanged.
            String packageName = adInfo.appInfo.packageName;
            if (packageName != null) {
                notificationIds.remove(packageName);
            }
        }
    }
}
