package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** The advertised app: its package, icon and APK. */
public class AppInfo implements Serializable {
    public String packageName;
    public String appName;
    /** The app's rating out of 10, 0 when it has none. */
    public float score;
    public ImageInfo appIcon;
    /** Where the APK is fetched from. */
    public String downloadUrl;
    /** The APK's size in bytes, 0 or less when unknown. */
    public long fileSize;
    public String appDescription;
}
