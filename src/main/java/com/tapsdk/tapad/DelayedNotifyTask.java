/*
 * A TimerTask that posts a download notification after a delay, run on its Timer's thread. Before
 * posting it checks the owner's id against DownloadNotification.notificationIds, so a notification
 * whose id was dropped during the delay is not shown again.
 */
package com.tapsdk.tapad;

import android.app.Notification;

import java.util.TimerTask;

/** Posts a notification later, if its id is still registered by then. */
public final class DelayedNotifyTask extends TimerTask {
    private final DownloadNotification owner;
    private final Notification notification;

    public DelayedNotifyTask(DownloadNotification owner, Notification notification) {
        this.owner = owner;
        this.notification = notification;
    }

    @Override
    public void run() {
        // containsValue searches the map's values, not its keys.
        if (DownloadNotification.notificationIds.containsValue(owner.notifyId)) {
            owner.notificationManager.notify(owner.notifyId, notification);
        }
    }
}
