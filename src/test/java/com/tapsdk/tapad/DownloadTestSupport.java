/*
 * Builds the ad and APK fixtures that the download and interstitial tests share, and waits on the
 * main looper for asynchronous results.
 */
package com.tapsdk.tapad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.MaterialInfo;

import java.util.function.BooleanSupplier;

/** Shared by the download tests and the example. */
final class DownloadTestSupport {

    /** An ad for the app of this package, its APK at url, its icon at iconUrl. */
    static AdInfo ad(String packageName, String url, long size, String iconUrl) {
        AdInfo ad = new AdInfo();
        ad.appInfo = new AppInfo();
        ad.appInfo.packageName = packageName;
        ad.appInfo.downloadUrl = url;
        ad.appInfo.fileSize = size;
        ad.appInfo.appIcon = new ImageInfo();
        ad.appInfo.appIcon.imageUrl = iconUrl;
        ad.materialInfo = new MaterialInfo();
        ad.materialInfo.title = "星光农场";
        return ad;
    }

    /**
     * Fills size bytes with a fixed pattern so that a served file can be compared byte for byte;
     * for i = 256 the value is 256*31 + 1 = 7937, stored as its low byte 1.
     */
    static byte[] apkBytes(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31 + (i >> 8));
        }
        return bytes;
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 5 ms and then runs whatever the main looper has queued, so 2000 rounds
        // give the 10 s limit; the final check turns a timeout into a test failure.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
