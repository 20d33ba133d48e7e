/*
 * Bundles what a banner's download button label is built from: the ad, its download task, and a
 * context kept in two forms.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;

/** What a banner's download button is labelled from: the ad, its download task and a context. */
public final class DownloadButtonState {
    /** The screen, held weakly; context is the application's, for when the screen is gone. */
    public final WeakReference<Context> contextRef;
    /**
     * The application context, kept strongly because it outlives any screen. The constructor
     * therefore needs a non-null context.
     */
    public final Context context;
    public final AdInfo adInfo;
    /**
     * Not final, so the task can be swapped after construction.
     */
    public DownloadTask downloadTask;

    public DownloadButtonState(Context context, DownloadTask downloadTask, AdInfo adInfo) {
        this.contextRef = new WeakReference<>(context);
        this.context = context.getApplicationContext();
        this.downloadTask = downloadTask;
        this.adInfo = adInfo;
    }
}
