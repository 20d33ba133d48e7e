/*
 * Static lookups for the activity report's app and device facts. Every method returns a value and
 * never throws for an unreadable source: the app version and IMEI fall back to "". getTotalMemory
 * reads AppContextHolder.context, which must be set before it is called.
 */
package com.tapsdk.tapad;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

/** What the activity report tells about the app and the device. */
public final class DeviceInfo {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            // Any failure, such as the package not being found, gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /** The IMEI, or "" where the phone-state permission is not granted. */
    public static String getImei(Context context) {
        // Any exception, such as a SecurityException without the permission, and a null IMEI both
        // give "".
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isTablet(Context context) {
        // Screen-size classes are ordered integers, so both LARGE and XLARGE layouts count as
        // tablets, while SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /** The device's memory in bytes. */
    public static long getTotalMemory() {
        // ActivityManager fills the MemoryInfo in place; totalMem is then read from it.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }
}
