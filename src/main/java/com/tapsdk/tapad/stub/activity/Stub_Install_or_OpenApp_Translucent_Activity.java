/*
 * Handles two kinds of launch in one activity. A launch from newIntent carries an APK path and ad
 * metadata: it tries to open the installed app, and otherwise streams the APK into a
 * PackageInstaller session and commits it with a PendingIntent aimed back at this class. When that
 * PendingIntent fires, the launch is known by its status extra, and only a pending-user-action
 * status leads anywhere. Each launch finishes at once, so nothing stays open while the install
 * runs.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Bundle;

import com.tapsdk.tapad.AdMeta;
import com.tapsdk.tapad.AppInstallChecker;
import com.tapsdk.tapad.log.TapADLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A see-through screen that opens the ad's app when it is installed and otherwise installs the
 * downloaded APK through the package installer, then closes. The installer's answer comes back
 * to it: when the user must confirm, it shows the installer's confirmation.
 */
public final class Stub_Install_or_OpenApp_Translucent_Activity extends Activity {

    public static Intent newIntent(Context context, File apkFile, AdMeta adMeta, Bundle extras) {
        Intent intent = new Intent(context, Stub_Install_or_OpenApp_Translucent_Activity.class);
        intent.putExtra("apk_path", apkFile.getAbsolutePath());
        intent.putExtra("ad_meta", adMeta);
        if (extras != null) {
            // These are copied after the two fixed extras, so a Bundle carrying apk_path or
            // ad_meta replaces them.
            intent.putExtras(extras);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only the installer's answer carries EXTRA_STATUS, which separates it from the first
        // launch.
        if (intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Success and failure answers fall through and just close the screen; only a pending
            // user action comes with a confirmation to show.
            if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION && confirm != null) {
                startActivity(confirm);
            }
        } else {
            AdMeta adMeta = (AdMeta) intent.getSerializableExtra("ad_meta");
            if (adMeta == null || !AppInstallChecker.openApp(this, adMeta.packageName)) {
                install(new File(intent.getStringExtra("apk_path")));
            }
        }
        // Runs on both paths; the installer answers later by launching this class again, not
        // through this instance.
        finish();
    }

    private void install(File apk) {
        try {
            PackageInstaller installer = getPackageManager().getPackageInstaller();
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apk);
                     OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                    byte[] buffer = new byte[16384];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    // fsync makes the bytes durable before the stream closes; the try block then
                    // closes both streams, which must happen before commit.
                    session.fsync(out);
                }
                // From Android 12 a PendingIntent must state its mutability, and this one must be
                // mutable because the installer adds the status extras to it.
                int mutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                // Using the session id as the request code keeps the answers of separate installs
                // from merging into one PendingIntent under FLAG_UPDATE_CURRENT.
                PendingIntent answer = PendingIntent.getActivity(this, sessionId, new Intent(this, getClass()),
                        PendingIntent.FLAG_UPDATE_CURRENT | mutable);
                session.commit(answer.getIntentSender());
            }
        } catch (IOException | RuntimeException e) {
            // A failed copy or commit is only logged; onCreate still finishes, so no install
            // happens.
            TapADLogger.e("install failed: " + apk, e);
        }
    }
}
