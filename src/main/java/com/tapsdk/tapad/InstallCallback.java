/*
 * Links the installed-app dialog to the current playable screen. Showing the dialog pauses its
 * countdown, dismissing it resumes the countdown, and open launches the ad's package.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Answers a playable screen's "app installed" dialog: the trial pauses while it shows; open starts the app. */
public class InstallCallback {
    public final Activity activity;

    public InstallCallback(Activity activity) {
        this.activity = activity;
    }

    void onShow() {
        EventDispatcher.getInstance().dispatch(new EventDispatcher.PauseEvent());
    }

    void onOpen(AdInfo adInfo) {
        // adInfo.appInfo must be non-null, because its package name picks the app to open.
        AppInstallChecker.openApp(activity, adInfo.appInfo.packageName);
    }

    void onDismiss() {
        EventDispatcher.getInstance().dispatch(new EventDispatcher.ResumeEvent());
    }
}
