/*
 * Stand-in for the image-loading library's request builder: load(url), transform, submit.
 * Submitting loads the URL (http(s), file: or a path) on a worker thread, decodes
 * the bitmap and applies the transformations; the returned future gives the result. into(view)
 * loads the same way and sets the bitmap on the view from the main thread; fitCenter scales it to fit,
 * placeholder shows a placeholder image until then, apply adds the transformation of request options.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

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

    public RequestBuilder load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder transform(Transformation<Bitmap> transformation) {
        transformations.add(transformation);
        return this;
    }

    public Future<Bitmap> submit() {
        return LOADER.submit(this::loadBitmap);
    }

    private Bitmap loadBitmap() throws IOException {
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

    private boolean fitCenter;
    private int placeholder;

    public RequestBuilder placeholder(int placeholderRes) {
        placeholder = placeholderRes;
        return this;
    }

    public RequestBuilder apply(RequestOptions options) {
        return transform(options.transformation);
    }

    /**
     * Here fitCenter only sets the view's scale type once the bitmap arrives, while Glide scales
     * the bitmap itself to the view's size.
     */
    public RequestBuilder fitCenter() {
        fitCenter = true;
        return this;
    }

    /**
     * Unlike Glide, into does not cancel an earlier request on the same view, so two loads may end
     * in either order, and nothing is cached.
     */
    public void into(ImageView view) {
        java.util.Objects.requireNonNull(view, "view");
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        Handler main = new Handler(Looper.getMainLooper());
        LOADER.execute(() -> {
            try {
                Bitmap bitmap = loadBitmap();
                main.post(() -> {
                    if (fitCenter) {
                        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    view.setImageBitmap(bitmap);
                });
            } catch (IOException e) {
                Log.e("Glide", "image not loaded: " + url, e);
            }
        });
    }
}
