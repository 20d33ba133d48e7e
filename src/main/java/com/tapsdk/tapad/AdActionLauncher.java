package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;

/** Opens an ad: its installed app, the download sheet for its app, or its landing page. */
public final class AdActionLauncher {

    /** With showDownloadSheet, an app not installed is offered in the download sheet; else the landing page opens. */
    public static void launch(Activity activity, boolean showDownloadSheet, AdInfo adInfo, DownloadTask task) {
        if (adInfo == null) {
            return;
        }
        AppInfo app = adInfo.appInfo;
        if (app != null && AppInstallChecker.isInstalled(activity, app.packageName)
                && AppInstallChecker.openApp(activity, app.packageName)) {
            return;
        }
        if (showDownloadSheet && app != null && !TextUtils.isEmpty(app.downloadUrl)) {
            new TapAdDownloadDialog(activity, DownloadInfo.of(app), null).show();
        } else if (!TextUtils.isEmpty(adInfo.landingUrl)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.landingUrl)));
        }
    }

    /** Opens one of the app's pages (description, privacy, permissions) in the browser; nothing without a URL. */
    public static void openUrl(Activity activity, String url, AdInfo adInfo) {
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
