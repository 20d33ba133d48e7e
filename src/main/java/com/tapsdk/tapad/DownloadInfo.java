/*
 * One file to download, with the name it is stored under in the engine's directory.
 */
package com.tapsdk.tapad;

/** One file to download: where from, the name it is stored and shown under, its size in bytes. */
public final class DownloadInfo {
    public final String downloadUrl;
    public final String fileName;
    public final long fileSize;

    public DownloadInfo(String downloadUrl, String fileName, long fileSize) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    /** The APK of an ad's app. */
    public static DownloadInfo of(com.tapsdk.tapad.model.entities.AppInfo app) {
        // The stored name is the package name plus ".apk". For example, "com.example.game" becomes
        // "com.example.game.apk", so every ad for the same package shares one file and one part.
        return new DownloadInfo(app.downloadUrl, app.packageName + ".apk", app.fileSize);
    }
}
