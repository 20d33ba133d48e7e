/*
 * Stand-in for the image-loading library's entry point under its own name: with(context) gives the
 * request manager of the stand-in in this package.
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public final class Glide {
    /**
     * Each call makes a new manager here; Glide reuses one per application or activity.
     */
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
