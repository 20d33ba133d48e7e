/*
 * Stand-in for the image-loading library's request options: bitmapTransform(t) gives options
 * that apply the transformation to the loaded bitmap (RequestBuilder.apply).
 */
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public final class RequestOptions {
    public final Transformation<Bitmap> transformation;

    private RequestOptions(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new RequestOptions(transformation);
    }
}
