/*
 * Receives a DownloadEngine job's callbacks, posted through the main thread's handler: onStart
 * once the server answers, progress, then one of paused, failure or complete.
 */
package com.tapsdk.tapad;

import java.io.File;

/** What a download reports, always on the main thread. */
public interface DownloadListener {
    void onStart();

    /** @param progress 0..100 */
    void onProgress(int progress);

    void onFailure();

    void onPaused();

    void onComplete(File file);
}
