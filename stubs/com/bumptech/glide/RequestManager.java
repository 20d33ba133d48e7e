/*
 * Stand-in for a renamed image-loading library's request manager: starts image requests.
 */
package com.bumptech.glide;

import android.content.Context;

public final class RequestManager {
    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** A request for a bitmap ("as bitmap"). */
    public RequestBuilder k() {
        return new RequestBuilder();
    }

    /** A request for the image at the URL. */
    public RequestBuilder load(String url) {
        return new RequestBuilder().x0(url);
    }
}
