/*
 * Stand-in for the image-loading library's entry point under its own name: with(context) gives the
 * request manager of the stand-in in this package (as the renamed b_2.u does).
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public final class Glide {
    public static RequestManager with(Context context) {
        return b_2.u(context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
