/*
 * Starts the install screen for a downloaded file whose name ends in .apk and reports whether it
 * did. Any other file, or a null file, is left to the caller.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.Intent;

import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import java.io.File;
import java.util.ArrayList;

/** Hands a downloaded file on: an APK goes to the installer. */
public final class DownloadedFileHandler {

    /** Returns whether the file was handed on. */
    public static boolean handle(String downloadUrl, File file, ArrayList extraItems, DownloadInfo info, Context context) {
        // The suffix check is case-sensitive, so "APP.APK" fails and nothing is started.
        if (file == null || !file.getName().endsWith(".apk")) {
            return false;
        }
        Intent install = Stub_Install_or_OpenApp_Translucent_Activity.newIntent(context, file, null, null);
        // NEW_TASK is added because the given context need not be an activity.
        context.startActivity(install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
