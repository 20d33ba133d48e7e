/*
 * Downloads files over HTTP into the app's files directory, one worker thread per job.
 * DownloadHelper creates Jobs and keeps them in jobs. A Job writes to "name.part", asks with a
 * Range header only for the bytes still missing, and renames the part to the final name when the
 * file is complete. Pausing clears a job's running flag. A new run of the same download waits on
 * the old run's latch before touching the file. Every listener callback is posted to the main
 * thread.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide downloader: fetches files over HTTP into the app's storage on worker threads.
 * A paused file stays as "name.part" and the next start asks only for the bytes still missing.
 */
public final class DownloadEngine {
    /**
     * Volatile for the double-checked locking in get. DownloadHelper reads it directly and treats
     * null as no downloads at all.
     */
    public static volatile DownloadEngine instance;

    public final File directory;
    /**
     * A cached pool, so every job gets a thread at once, even one that is only waiting on an
     * earlier run.
     */
    final ExecutorService workers = Executors.newCachedThreadPool();
    /** Keyed by the id DownloadHelper.start returns. */
    final Map<String, Job> jobs = new ConcurrentHashMap<>();

    public DownloadEngine(Context applicationContext) {
        directory = new File(applicationContext.getFilesDir(), "tapad_downloads");
    }

    /**
     * Built from the application context, so the shared engine never holds a screen.
     */
    static DownloadEngine get(Context context) {
        if (instance == null) {
            synchronized (DownloadEngine.class) {
                if (instance == null) {
                    instance = new DownloadEngine(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public File fileFor(DownloadInfo info) {
        return new File(directory, info.fileName);
    }

    /**
     * Appends ".part" to the full path. For example, "…/com.example.apk" becomes
     * "…/com.example.apk.part".
     */
    static File partOf(File file) {
        return new File(file.getPath() + ".part");
    }

    /** One run of one download, from where its part file ends until done, paused or failed. */
    static final class Job implements Runnable {
        final DownloadInfo info;
        final File file;
        final DownloadListener listener;
        /** A run of the same file that is still stopping; this one waits for it. */
        Job previous;
        final CountDownLatch finished = new CountDownLatch(1);
        /**
         * Cleared by a pause, by a newer start of the same id, or by this job when it ends. The
         * loop stops once it reads false.
         */
        volatile boolean running = true;

        Job(DownloadInfo info, File file, DownloadListener listener, Job previous) {
            this.info = info;
            this.file = file;
            this.listener = listener;
            this.previous = previous;
        }

        @Override
        public void run() {
            try {
                if (previous != null) {
                    // Waiting here keeps two runs from writing the same part file at once. The
                    // reference is then dropped so finished runs are not kept in a chain.
                    previous.finished.await();
                    previous = null;
                }
                // A file already complete skips the network and is reported complete at once.
                if (!file.exists()) {
                    fetch();
                }
                // Still running after fetch means the download was not stopped, so it completed.
                // The flag is cleared so isDownloading turns false.
                if (running) {
                    running = false;
                    post(() -> listener.onComplete(file));
                } else {
                    post(listener::onPaused);
                }
            } catch (Exception e) {
                // The part file is kept, so a later start resumes from it.
                running = false;
                TapADLogger.e("download failed: " + info.downloadUrl, e);
                post(listener::onFailure);
            } finally {
                // Counted down on every path, so a run waiting on this one is never blocked.
                finished.countDown();
            }
        }

        private void fetch() throws IOException {
            File part = partOf(file);
            file.getParentFile().mkdirs();
            long have = part.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(info.downloadUrl).openConnection();
            try {
                // An empty or missing part (length 0) sends a plain request for the whole file.
                if (have > 0) {
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                // A 200 means the server ignored the Range header and is sending the whole file.
                // The count restarts, and the stream below truncates the part instead of appending
                // to it.
                if (code == HttpURLConnection.HTTP_OK) {
                    have = 0;
                }
                long length = connection.getContentLengthLong();
                // With no content length (−1), the size in the info is used. Otherwise the total
                // is what the part holds plus what is still to come: a 4 MB part with a 206 answer
                // of 6 MB gives 10 MB, so progress starts at 40.
                long total = length < 0 ? info.fileSize : have + length;
                post(listener::onStart);
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(part, have > 0)) {
                    byte[] buffer = new byte[16384];
                    int last = -1;
                    int n;
                    // running is checked before each read, so a pause stops within one 16 KiB
                    // buffer and leaves the bytes written so far in the part.
                    while (running && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        have += n;
                        int progress = total > 0 ? (int) Math.min(100, have * 100 / total) : 0;
                        // A callback is posted only when the whole percent changes, about 101
                        // posts per download.
                        if (progress != last) {
                            last = progress;
                            post(() -> listener.onProgress(progress));
                        }
                    }
                }
                // A stream that ends early counts as a failure, but only when the length was known
                // and no pause was asked for.
                if (running && length >= 0 && have != total) {
                    throw new IOException("connection closed after " + have + " of " + total + " bytes");
                }
            } finally {
                connection.disconnect();
            }
            // A paused run leaves the part in place for the next start. Only a finished run
            // renames it to the final name.
            if (running && !part.renameTo(file)) {
                throw new IOException("cannot move " + part + " to " + file);
            }
        }

        private static void post(Runnable r) {
            // All listener callbacks run on the main thread through MainHandler.
            MainHandler.getInstance().handler.post(r);
        }
    }
}
