/*
 * Builds a download button's label from the ad's install state and its task's status. The context
 * supplies the string resources, and the task supplies the status and the progress.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

/** A download button's label for the state of the ad's app and its download task. */
public final class DownloadButtonText {
    public final Context context;
    public final DownloadTask task;
    public final AdInfo adInfo;

    public DownloadButtonText(Context context, DownloadTask task, AdInfo adInfo) {
        this.context = context;
        this.task = task;
        this.adInfo = adInfo;
    }

    /** Open when installed; else download (1), the progress while running (2), continue (3, 5), install (4). */
    public String getText() {
        // The installed check comes before the task, so an installed app reads "open" whatever the
        // task says. A missing ad or appInfo skips the check.
        if (adInfo != null && adInfo.appInfo != null && AppInstallChecker.isInstalled(context, adInfo.appInfo.packageName)) {
            return context.getString(R.string.tapad_banner_open);
        }
        // The task must be non-null once the app is not installed.
        switch (task.getStatus()) {
            case 2:
                // While running, the label is the percent, such as "42%".
                return task.getProgress() + "%";
            case 3:
            case 5:
                return context.getString(R.string.tapad_banner_continue_download);
            case 4:
                return context.getString(R.string.tapad_banner_install);
            // Status 1, and any code not listed, shows "download".
            default:
                return context.getString(R.string.tapad_banner_download);
        }
    }
}
