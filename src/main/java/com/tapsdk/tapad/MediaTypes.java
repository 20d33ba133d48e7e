/*
 * Holds the okhttp media type for protobuf request bodies, parsed once.
 */
package com.tapsdk.tapad;

import okhttp3.MediaType;

public final class MediaTypes {
    public static final MediaType PROTOBUF = MediaType.get("application/x-protobuf");
}
