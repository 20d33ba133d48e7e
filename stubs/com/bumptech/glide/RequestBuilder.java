/*
 * Stand-in for a renamed image-loading library's request builder: x0 = load(url), d0 = transform,
 * C0 = submit, into(view) = load and show. Submitting loads the URL (http(s), file: or a path) on a worker thread, decodes
 * the bitmap and applies the transformations; the returned future gives the result.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class RequestBuilder {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();

    private String url;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    public RequestBuilder x0(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder d0(Transformation<Bitmap> transformation) {
        transformations.add(transformation);
        return this;
    }

    public Future<Bitmap> C0() {
        return LOADER.submit(this::load);
    }

    private Bitmap load() throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        Bitmap bitmap;
        try (InputStream in = url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")
                ? new URL(url).openStream() : new FileInputStream(url)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        for (Transformation<Bitmap> transformation : transformations) {
            bitmap = transformation.transform(bitmap);
        }
        return bitmap;
    }

    /** Loads the image on a worker thread and shows it in the view on the main thread; a failure is logged. */
    public void into(ImageView view) {
        LOADER.execute(() -> {
            try {
                Bitmap bitmap = load();
                new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
            } catch (IOException e) {
                Log.w("Glide", "image not loaded: " + url, e);
            }
        });
    }
}
