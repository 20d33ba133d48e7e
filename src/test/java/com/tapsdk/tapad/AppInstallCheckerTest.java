/*
 * Robolectric tests for AppInstallChecker. The first follows observers in the static install
 * registry through a DownloadTask's life and a package-added broadcast. The second checks
 * isInstalled and openApp against the host's own package and a package that does not exist.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInstallCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installWatchListenerWatchesInstallsWhileAttached() {
        InstallWatchListener installWatcher = new InstallWatchListener();
        // Creating the task is what puts installWatcher in the registry, as the next assertion
        // checks.
        DownloadTask task = new DownloadTask(app, installWatcher, null);
        assertTrue(AppInstallChecker.InstallObserverRegistry.observers.contains(installWatcher));

        List<String> installed = new ArrayList<>();
        DownloadTask.ProgressListener observer = new DownloadTask.ProgressListener() {
            @Override
            public void onInstalled(String packageName) {
                installed.add(packageName);
            }
        };
        AppInstallChecker.InstallObserverRegistry.register(observer);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.farm")));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // listener has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the package name is expected, taken from the package: URI.
        assertEquals(List.of("com.example.farm"), installed);
        // The registry is static and outlives this test, so the observer is removed to keep it out
        // of other tests.
        AppInstallChecker.InstallObserverRegistry.unregister(observer);

        // Cancelling the task is what takes installWatcher back out of the registry.
        task.perform(new CancelAction());
        assertFalse(AppInstallChecker.InstallObserverRegistry.observers.contains(installWatcher));
    }

    @Test
    public void answersFromThePackageManager() {
        assertTrue(AppInstallChecker.isInstalled(app, app.getPackageName()));
        assertFalse(AppInstallChecker.isInstalled(app, "com.example.absent"));
        // Runs before the successful openApp, so if it had started anything,
        // getNextStartedActivity would return that and the check below would fail.
        assertFalse(AppInstallChecker.openApp(app, "com.example.absent"));
        assertTrue(AppInstallChecker.openApp(app, app.getPackageName()));
        assertEquals("com.zennoza.unity.PrivacyActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
