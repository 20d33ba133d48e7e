/*
 * Drives the download of one ad's APK. bindAd reads what is already on disk, and start hands the
 * download to DownloadEngine through DownloadHelper, registers the task by tag and shows a new
 * DownloadNotification. Engine callbacks come back through engineListener and update the status
 * and progress, the listeners, the notification and DownloadEventDispatcher in that order.
 * Callbacks are dropped unless the status is 2, so a paused or cancelled task ignores the engine's
 * late posts. The status is not synchronized, so calls must stay on the main thread, where the
 * engine also posts.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.internal.ApkNotificationReceiver;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The download of one ad's app, as the ad screens drive and show it. Status: 1 can download,
 * 2 downloading, 3 paused, 4 downloaded and ready to install, 5 continue (a part is on disk);
 * progress 0..100. perform takes the actions: PauseAction pauses a running download, ResumeAction
 * resumes a paused one, CancelAction stops it for good and detaches the listeners. While it runs,
 * it shows the ad's DownloadNotification and posts its events to DownloadEventDispatcher. Used on
 * the main thread.
 */
public final class DownloadTask {
    /** Started tasks by tag, for the notification's actions. */
    public static final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so a listener can be added or removed while others are being told.
     */
    public final List<ProgressListener> listeners = new CopyOnWriteArrayList<>();
    public final Context context;
    public AdInfo adInfo;
    public DownloadInfo downloadInfo;
    /** The engine's id of the download, set by the first start. */
    public String tag;
    public DownloadNotification notification;
    private int status = 1;
    private int progress;

    /** The kind of ad screen that downloads; null where the caller names none. */
    public final AdType adType;

    public DownloadTask(Context context, ProgressListener listener, AdInfo adInfo) {
        this(context, listener, adInfo, null);
    }

    public DownloadTask(Context context, ProgressListener listener, AdInfo adInfo, AdType adType) {
        // The application context is kept, so a task can outlive the screen that made it.
        this.context = context.getApplicationContext();
        this.adType = adType;
        AppInstallChecker.InstallObserverRegistry.watch(this.context);
        if (listener != null) {
            listeners.add(listener);
            // Each constructor listener hears onAttach as it is added.
            listener.onAttach();
        }
        if (adInfo != null) {
            bindAd(adInfo);
        }
    }

    /** Takes the ad whose APK is downloaded, and the status of what is already on disk. */
    public void bindAd(AdInfo adInfo) {
        this.adInfo = adInfo;
        AppInfo app = adInfo.appInfo;
        downloadInfo = DownloadInfo.of(app);
        File file = DownloadEngine.get(context).fileFor(downloadInfo);
        File part = DownloadEngine.partOf(file);
        // A complete file means status 4. Only a part means status 5, with progress from its size:
        // 30 MB of 120 MB gives 25. Progress is capped at 99 since the file is not complete, and
        // is 0 when the size is unknown. With neither file present, the status stays as it was.
        if (file.exists()) {
            status = 4;
            progress = 100;
        } else if (part.exists()) {
            status = 5;
            progress = app.fileSize > 0 ? (int) Math.min(99, part.length() * 100 / app.fileSize) : 0;
        }
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    /** Starts the download, or continues it after a pause or a failure. */
    public void start() {
        // Does nothing without an ad or while already running.
        if (downloadInfo == null || status == 2) {
            return;
        }
        // Read before setStatus(2) changes the status, so listeners can tell a resume from a first
        // start.
        boolean resumed = status == 3;
        // The same URL always gives the same tag. Passing the same engineListener lets
        // DownloadHelper skip a duplicate start of a run that is still active.
        tag = DownloadHelper.start(context, downloadInfo, DownloadEngine.get(context), engineListener);
        tasks.put(tag, this);
        ApkNotificationReceiver.register(context);
        notification = new DownloadNotification(context, adInfo);
        notification.createBuilder();
        // The notification's id is the tag's hashCode.
        notification.showProgress(tag.hashCode(), tag);
        setStatus(2);
        for (ProgressListener listener : listeners) {
            if (resumed) {
                listener.onResume();
            }
            listener.onDownloadStart();
        }
    }

    public void perform(Object action) {
        // Pausing only acts while running. The engine run ends with onPaused, which does nothing
        // here.
        if (action instanceof PauseAction && status == 2) {
            DownloadHelper.pause(context, tag);
            setStatus(3);
            for (ProgressListener listener : listeners) {
                listener.onPause();
                listener.onDownloadPause();
            }
        } else if (action instanceof ResumeAction && status == 3) {
            start();
        } else if (action instanceof CancelAction) {
            // Without a tag the task was never started, so there is nothing to stop in the engine.
            if (tag != null) {
                DownloadHelper.pause(context, tag);
                tasks.remove(tag);
            }
            // The part stays on disk, so a running or paused task becomes "continue" (5).
            if (status == 2 || status == 3) {
                status = 5;
            }
            if (notification != null) {
                notification.showResult(false, null, null);
            }
            // The event's tag is null for a task that was never started.
            DownloadEventDispatcher.getInstance().postEvent(new DownloadEvent(9, tag, status));
            for (ProgressListener listener : listeners) {
                listener.onDownloadStop();
                listener.onDetach();
            }
            // After a cancel, later events reach no listener.
            listeners.clear();
        }
    }

    private void setStatus(int status) {
        this.status = status;
        for (ProgressListener listener : listeners) {
            listener.onStateChanged(status);
        }
        // Every status change is also posted as a type 2 event, with a null tag before the first
        // start.
        DownloadEventDispatcher.getInstance().postEvent(new DownloadEvent(2, tag, status));
    }

    private final DownloadListener engineListener = new DownloadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int percent) {
            // Progress that arrives after a pause or cancel is ignored.
            if (status != 2) {
                return;
            }
            progress = percent;
            for (ProgressListener listener : listeners) {
                listener.onProgress(percent);
            }
            DownloadEventDispatcher.getInstance().postEvent(new DownloadEvent(2, tag, status));
        }

        @Override
        public void onFailure() {
            if (status != 2) {
                return;
            }
            // A part left on disk makes the task resumable (5). With no part it goes back to 1.
            setStatus(DownloadEngine.partOf(DownloadEngine.get(context).fileFor(downloadInfo)).exists() ? 5 : 1);
            // notification is set by start, which must have run for the status to be 2.
            notification.showResult(false, null, new IOException("download failed: " + downloadInfo.downloadUrl));
            for (ProgressListener listener : listeners) {
                listener.onDownloadError();
            }
            DownloadEventDispatcher.getInstance().postEvent(new DownloadEvent(8, tag, status));
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onComplete(File file) {
            if (status != 2) {
                return;
            }
            progress = 100;
            // Progress is set before setStatus, so listeners hearing 4 read 100.
            setStatus(4);
            notification.showResult(true, file, null);
            for (ProgressListener listener : listeners) {
                listener.onFinish();
                listener.onDownloadComplete();
            }
            DownloadEventDispatcher.getInstance().postEvent(new DownloadEvent(6, tag, status));
        }
    };

    /** Pauses a running download. */
    public static final class PauseAction {
    }

    /** Sent while paused: resumes the download. */
    public static final class ResumeAction {
    }

    /**
     * Hears a task. Screens implement the callbacks they need: onAttach when handed to the task,
     * onDetach on cancel, onStateChanged on each status, onDownloadStart on each start or resume,
     * onResume on a resume, onProgress, onPause and onDownloadPause on a pause, onFinish and
     * onDownloadComplete once downloaded, onDownloadError on a failure, onDownloadStop on cancel.
     */
    public interface ProgressListener {
        /**
         * Every callback defaults to nothing, so a listener implements only the ones it needs.
         */
        default void onAttach() {
        }

        default void onDetach() {
        }

        default void onStateChanged(int status) {
        }

        default void onDownloadStart() {
        }

        default void onResume() {
        }

        default void onProgress(int percent) {
        }

        default void onPause() {
        }

        default void onDownloadPause() {
        }

        default void onFinish() {
        }

        default void onDownloadComplete() {
        }

        default void onDownloadError() {
        }

        default void onDownloadStop() {
        }

        /** From AppInstallChecker.InstallObserverRegistry, while registered there. */
        default void onInstalled(String packageName) {
        }
    }
}
