/*
 * Stand-in for a renamed image-loading library's entry point (its "with(context)"): u(context)
 * gives the request manager of the stand-in in this package.
 */
package com.bumptech.glide;

import android.content.Context;

public final class b_2 {
    public static RequestManager u(Context context) {
        return new RequestManager(context);
    }
}
