/*
 * Runs one click action on a download ad, using the screen, the ad and its DownloadTask. Each
 * action code picks one path: show the sheet, start, resume or pause the task, install the
 * finished APK, or open the installed app. Any code outside 1..6 does nothing.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Carries out a click's action on a download ad inside the component. */
public final class DownloadActionPerformer {
    public final Activity activity;
    public final ActionContext actionContext;
    public final DownloadTask task;
    public final AdInfo adInfo;

    public DownloadActionPerformer(Activity activity, ActionContext actionContext, DownloadTask task, AdInfo adInfo) {
        this.activity = activity;
        this.actionContext = actionContext;
        this.task = task;
        this.adInfo = adInfo;
    }

    /**
     * 1 shows the download sheet (no task), 2 starts the task, 3 continues it, 4 installs the APK,
     * 5 pauses it, 6 opens the installed app; 7 (a download is running) does nothing.
     */
    public void perform(int action) {
        switch (action) {
            case 1:
                AdActionLauncher.launch(activity, true, adInfo, task);
                break;
            case 2:
                task.start();
                break;
            case 3:
                // ResumeAction only acts when the task is paused (status 3). A task in status 5
                // needs code 2 instead.
                task.perform(new DownloadTask.ResumeAction());
                break;
            case 4:
                // Hands the finished file, found in the engine's directory under the info's file
                // name, to DownloadedFileHandler together with the download's URL and info.
                DownloadInfo info = task.downloadInfo;
                DownloadedFileHandler.handle(info.downloadUrl, DownloadEngine.get(activity).fileFor(info), null, info, activity);
                break;
            case 5:
                task.perform(new DownloadTask.PauseAction());
                break;
            case 6:
                // adInfo.appInfo must be non-null here, since its package name picks the app to
                // open.
                AppInstallChecker.openApp(activity, adInfo.appInfo.packageName);
                break;
            default:
                break;
        }
    }
}
