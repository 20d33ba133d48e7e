/*
 * Stand-in for a renamed image-loading library's request options: bitmapTransform(t) gives options
 * that apply the transformation to the loaded bitmap (RequestBuilder.apply).
 */
package imageoptions;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public final class ImageRequestOptions {
    public final Transformation<Bitmap> transformation;

    private ImageRequestOptions(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }

    public static ImageRequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new ImageRequestOptions(transformation);
    }
}
