/*
 * Builds one set of the package names visible to this app, when the holder class is first used.
 * Packages installed later are not picked up.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** The packages that this app can see installed, read once. */
public final class InstalledPackages {
    public static final ArrayList<Object> entries = new ArrayList<>();
    public final Set<String> packageNames = new LinkedHashSet<>();

    public static final class Holder {
        public static final InstalledPackages INSTANCE = new InstalledPackages();
    }

    private InstalledPackages() {
        Context context = AppContextHolder.context;
        // If no application context is set when the holder first loads, the set stays empty for
        // the life of the process.
        if (context != null) {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                // LinkedHashSet keeps the package manager's order and drops repeats.
                packageNames.add(info.packageName);
            }
        }
    }
}
