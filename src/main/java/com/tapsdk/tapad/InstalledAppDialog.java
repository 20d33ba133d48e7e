/*
 * A singleton that shows at most one installed-app dialog per activity, tracked in a weak map, and
 * reports whether that dialog is on screen. The callback pauses the trial before the dialog shows
 * and resumes it on dismiss.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.app.AlertDialog;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.Map;
import java.util.WeakHashMap;

/** The "app installed" dialog of the playable screens: offered once per screen, to open the app or play on. */
public final class InstalledAppDialog {
    private final Map<Activity, AlertDialog> dialogs = new WeakHashMap<>();

    public static final class Holder {
        public static final InstalledAppDialog INSTANCE = new InstalledAppDialog();
    }

    public boolean isDialogShowing(Activity activity) {
        AlertDialog dialog = dialogs.get(activity);
        return dialog != null && dialog.isShowing();
    }

    public void showResumeDialog(Activity activity, AdInfo adInfo, String buttonText, InstallCallback callback) {
        // The entry stays after the dialog is dismissed, so a second call for the same activity
        // never shows it again. A finishing activity gets no dialog.
        if (dialogs.containsKey(activity) || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(adInfo.appInfo.appName)
                .setPositiveButton(R.string.tapad_banner_open, (d, which) -> callback.onOpen(adInfo))
                .setNegativeButton(buttonText, null)
                .setOnDismissListener(d -> callback.onDismiss())
                .create();
        dialogs.put(activity, dialog);
        // The pause is sent before show(), so the countdown stops before the dialog appears. Both
        // buttons dismiss the dialog, so onDismiss resumes the countdown after open as well.
        callback.onShow();
        dialog.show();
    }
}
