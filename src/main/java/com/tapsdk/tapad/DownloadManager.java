/*
 * The DownloadManager makes its DownloadTask with no ad and listens to it. Both status changes and
 * progress call refreshState, which asks statusResolver for the current status and maps it to an
 * action code for the listener. The caller sets adInfo, statusResolver and appIconView after
 * construction.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Owns an interstitial's download task: hands clicks to AdClickHandler and tells its listener each
 * change as (the status before, the action to show): 1 installed, 2 ready to download, 3
 * downloading, 4 paused, 5 ready to install, 6 failed. Download progress also moves the icon's
 * shade and refreshes the state.
 */
public final class DownloadManager {
    public final Activity activity;
    public final Listener listener;
    public final DownloadTask task;
    public AdInfo adInfo;
    /** Says the app's state (ActionContext.getActionType: 0 no task, 1..5 task status, 6 installed). */
    public ActionContext statusResolver;
    public DownloadActionPerformer actionHandler;
    public int lastStatus;
    public TapAdAppIconView appIconView;

    public DownloadManager(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        // The task starts without an ad, so it cannot download until an ad is bound to it.
        task = new DownloadTask(activity, new DownloadTask.ProgressListener() {
            @Override
            public void onStateChanged(int status) {
                refreshState();
            }

            @Override
            public void onProgress(int percent) {
                if (appIconView != null) {
                    appIconView.progressOverlay.setProgress(percent);
                }
                refreshState();
            }
        }, null, AdType.InterstitialAd);
    }

    /**
     * adInfo must be set first. The state is refreshed right after, so the label follows the click
     * at once.
     */
    public void handleClick() {
        AdClickHandler.handleClick(activity, adInfo, task, 0, true, false, null);
        refreshState();
    }

    public void refreshState() {
        // Without a resolver the status is 0, which maps to action 2.
        int status = statusResolver != null ? statusResolver.getActionType() : 0;
        // Installed (6) maps to 1, downloading (2) to 3, and ready to install (4) to 5. Any other
        // status right after downloading maps to 6: for example a failure that leaves a part (2,
        // then 5) shows failed. Otherwise 3 or 5 map to 4, and everything else maps to 2.
        int action = status == 6 ? 1 : status == 2 ? 3 : status == 4 ? 5 : lastStatus == 2 ? 6 : status == 3 || status == 5 ? 4 : 2;
        // The listener gets the previous status, not the new one, together with the new action.
        int before = lastStatus;
        lastStatus = status;
        listener.onDownloadStateChanged(before, action);
    }

    public interface Listener {
        void onDownloadStateChanged(int status, int action);
    }
}
