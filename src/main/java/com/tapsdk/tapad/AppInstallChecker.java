package com.tapsdk.tapad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Answers from the package manager whether an app is installed, and opens it. */
public final class AppInstallChecker {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, AdInfo adInfo) {
        return adInfo != null && adInfo.appInfo != null && isInstalled(context, adInfo.appInfo.packageName);
    }

    /** Whether the ad's APK is downloaded and can be installed. */
    public static boolean isApkReady(Context context, AdInfo adInfo) {
        return adInfo != null && adInfo.appInfo != null
                && DownloadEngine.get(context).fileFor(DownloadInfo.of(adInfo.appInfo)).exists();
    }

    /** Starts the app's launcher activity; false when it has none. */
    public static boolean openApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            return false;
        }
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Tells its observers of each package installed, as the system announces it. */
    public static final class InstallObserverRegistry extends BroadcastReceiver {
        static final List<DownloadTask.ProgressListener> observers = new CopyOnWriteArrayList<>();
        private static Context watched;

        public static void register(DownloadTask.ProgressListener observer) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }

        public static void unregister(DownloadTask.ProgressListener observer) {
            observers.remove(observer);
        }

        /** Listens for installs in the app of this context, once. */
        static synchronized void watch(Context context) {
            Context app = context.getApplicationContext();
            if (watched != app) {
                watched = app;
                IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
                filter.addDataScheme("package");
                app.registerReceiver(new InstallObserverRegistry(), filter);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Uri data = intent.getData();
            if (data == null) {
                return;
            }
            for (DownloadTask.ProgressListener observer : observers) {
                observer.onInstalled(data.getSchemeSpecificPart());
            }
        }
    }
}
