/*
 * Static operations on DownloadEngine jobs, addressed by the id that start returns. The context
 * arguments are not used.
 */
package com.tapsdk.tapad;

import android.content.Context;

/** Starts, resumes, queries and pauses downloads of a DownloadEngine by the id start returns. */
public final class DownloadHelper {

    /**
     * Starts the download, or resumes it from its part file. A file that is already complete is
     * reported complete at once. Returns the download's id, the same for the same URL.
     */
    public static String start(Context context, DownloadInfo info, DownloadEngine engine, DownloadListener listener) {
        // The id is the URL's hashCode in hex, so starting the same URL again reaches the same job
        // entry.
        String id = Integer.toHexString(info.downloadUrl.hashCode());
        DownloadEngine.Job previous = engine.jobs.get(id);
        // A repeat start with the same listener while the job still runs changes nothing.
        if (previous != null && previous.running && previous.listener == listener) {
            return id;
        }
        if (previous != null) {
            // Stops the older run. The new Job waits for it to finish before writing the same
            // part.
            previous.running = false;
        }
        DownloadEngine.Job job = new DownloadEngine.Job(info, engine.fileFor(info), listener, previous);
        engine.jobs.put(id, job);
        engine.workers.execute(job);
        return id;
    }

    public static boolean isDownloading(Context context, String id) {
        // Before any engine exists, or for an unknown id, this returns false.
        DownloadEngine.Job job = DownloadEngine.instance == null ? null : DownloadEngine.instance.jobs.get(id);
        return job != null && job.running;
    }

    /** Stops the transfer; the listener then hears onPaused and the part file stays. */
    public static void pause(Context context, String id) {
        DownloadEngine.Job job = DownloadEngine.instance == null ? null : DownloadEngine.instance.jobs.get(id);
        // An unknown id, or no engine, does nothing.
        if (job != null) {
            job.running = false;
        }
    }
}
