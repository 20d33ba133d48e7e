/*
 * Labels an interstitial's download button. computeState derives a State from whether the app is
 * installed and from the task's status. setState stores a State and rewrites the button's text.
 * For download ads with a task the text comes from DownloadButtonText, so the label follows the
 * task rather than the State passed in.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.model.entities.AdInfo;

/** Labels an interstitial's download button for each state of the ad's app and its download. */
public final class DownloadButtonController {
    public final Context context;
    public final TextView button;
    public final TapAdAppIconView appIconView;
    public Listener listener;
    public State state = State.INITIALIZING;
    public AdInfo adInfo;
    public DownloadTask task;

    public DownloadButtonController(Context context, TextView button, TapAdAppIconView appIconView) {
        this.context = context;
        this.button = button;
        this.appIconView = appIconView;
    }

    /**
     * Shows the state: a download ad's label follows its task (DownloadButtonText: open, download,
     * the progress, continue, install); other ads show their button name, else "go".
     */
    public void setState(State state) {
        this.state = state;
        // INITIALIZING leaves the button's current text unchanged, and a missing button only
        // records the state.
        if (button == null || state == State.INITIALIZING) {
            return;
        }
        // Only this branch can show progress. The other branches use the State, then the ad's
        // button name, then the default "go" text.
        if (task != null && AdClickHandler.isDownloadAd(adInfo)) {
            button.setText(new DownloadButtonText(context, task, adInfo).getText());
        } else if (state == State.APP_INSTALLED) {
            button.setText(R.string.tapad_banner_open);
        } else if (!TextUtils.isEmpty(adInfo.btnName)) {
            button.setText(adInfo.btnName);
        } else {
            button.setText(R.string.tapad_banner_go);
        }
    }

    /** The state from the app and the task: INITIALIZING until there is an ad. */
    public State computeState() {
        // INITIALIZING is reported until an ad has been set.
        if (adInfo == null) {
            return State.INITIALIZING;
        }
        // The installed check comes first, so an installed app reads APP_INSTALLED even while its
        // task says downloaded.
        if (adInfo.appInfo != null && AppInstallChecker.isInstalled(context, adInfo.appInfo.packageName)) {
            return State.APP_INSTALLED;
        }
        // Without a task, or for an ad that is not a download, the status is taken as 1. It then
        // maps to READY_TO_DOWNLOAD.
        int status = task != null && AdClickHandler.isDownloadAd(adInfo) ? task.getStatus() : 1;
        // Task status 2 maps to DOWNLOADING, 3 or 5 to DOWNLOAD_PAUSED, 4 to READY_TO_INSTALL, and
        // anything else to READY_TO_DOWNLOAD. For example, a part left on disk (status 5) reads as
        // paused.
        return status == 2 ? State.DOWNLOADING : status == 3 || status == 5 ? State.DOWNLOAD_PAUSED
                : status == 4 ? State.READY_TO_INSTALL : State.READY_TO_DOWNLOAD;
    }

    public enum State {
        APP_INSTALLED, READY_TO_DOWNLOAD, DOWNLOADING, DOWNLOAD_PAUSED, READY_TO_INSTALL, DOWNLOAD_FAILED, INITIALIZING
    }

    /** Hears the button; the interstitial hands in one with nothing to hear. */
    public interface Listener {
    }
}
