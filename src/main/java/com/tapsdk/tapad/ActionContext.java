package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Where a click on a download ad finds the ad's app. */
public final class ActionContext {
    public final Activity activity;
    public final DownloadTask task;
    public final AdInfo adInfo;

    public ActionContext(Activity activity, DownloadTask task, AdInfo adInfo) {
        this.activity = activity;
        this.task = task;
        this.adInfo = adInfo;
    }

    /** 6 when the app is installed, 0 without a task, else the task's status (1..5). */
    public int getActionType() {
        if (adInfo != null && adInfo.appInfo != null && AppInstallChecker.isInstalled(activity, adInfo.appInfo.packageName)) {
            return 6;
        }
        return task == null ? 0 : task.getStatus();
    }
}
