/*
 * Holds the advertised app's details as public, mutable fields that other code fills in and reads.
 * Nothing is checked here, so any reference field may be null. A score of 0 means there is no
 * rating, and a fileSize of 0 or less means the size is unknown; each of these needs its own check
 * before it is shown.
 */
package com.tapsdk.tapad.model.entities;

import java.io.Serializable;

/** The advertised app: its package, icon and APK. */
public class AppInfo implements Serializable {
    public String packageName;
    public String appName;
    /** The app's rating out of 10, 0 when it has none. */
    public float score;
    public ImageInfo appIcon;
    /** The app's avatar and cover image, shown while a playable ad loads. */
    public AvatarInfo avatarInfo;
    public ImageInfo coverImage;
    /** Where the APK is fetched from. */
    public String downloadUrl;
    /** The APK's size in bytes, 0 or less when unknown. */
    public long fileSize;
    public String appDescription;
    /** The APK's size as the button shows it, such as "45.2MB". */
    public String fileSizeText;
    /** The pages of the app's description, privacy policy and permissions. */
    public String descriptionUrl;
    public String privacyUrl;
    public String permissionUrl;
    public String versionName;
    /** Who supplies the app. */
    public String supplier;
}
