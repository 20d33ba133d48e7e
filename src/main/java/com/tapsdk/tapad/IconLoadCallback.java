/*
 * Receives the loaded app icon for a download notification. If the notification's id is still
 * among the registered ids, it re-posts the notification through the owner's builder and manager
 * with the icon.
 */
package com.tapsdk.tapad;

import android.app.Notification;
import android.graphics.Bitmap;

import com.tapsdk.tapad.log.TapADLogger;

/** Puts the loaded app icon into the notification and posts it again while it is registered. */
public final class IconLoadCallback implements MainThreadExecutor.ResultCallback<Bitmap> {
    private final DownloadNotification owner;

    public IconLoadCallback(DownloadNotification owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Bitmap icon) {
        // A null icon, or an id no longer in notificationIds, stops here, so that notification is
        // not posted again.
        if (icon == null || !DownloadNotification.notificationIds.containsValue(owner.notifyId)) {
            return;
        }
        if (owner.useRemoteViews) {
            // A custom layout takes the icon in its image view. The standard builder takes it as
            // the large icon.
            owner.remoteViews.setImageViewBitmap(R.id.tv_icon, icon);
        } else {
            owner.builder.setLargeIcon(icon);
        }
        Notification notification = owner.builder.build();
        // flags is replaced rather than OR-ed, so the re-posted notification carries only
        // FLAG_NO_CLEAR and a clear-all leaves it in place.
        notification.flags = Notification.FLAG_NO_CLEAR;
        owner.notificationManager.notify(owner.notifyId, notification);
    }

    @Override
    public void onFailure(Throwable throwable) {
        TapADLogger.e("download notification: app icon not loaded", throwable);
    }
}
