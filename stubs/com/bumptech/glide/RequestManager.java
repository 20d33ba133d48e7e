/*
 * Stand-in for the image-loading library's request manager: starts image requests.
 */
package com.bumptech.glide;

import android.content.Context;

public final class RequestManager {
    final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /** A request for a bitmap. */
    public RequestBuilder asBitmap() {
        // Requests here are not tied to this manager or its lifecycle, unlike in Glide.
        return new RequestBuilder();
    }

    /** A request for the image at url, shown in an ImageView with into. */
    public RequestBuilder load(String url) {
        return new RequestBuilder().load(url);
    }
}
