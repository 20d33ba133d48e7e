package com.tapsdk.tapad;

public final class MediaTypes {
    public static final e2.s_2 PROTOBUF = e2.s_2.d("application/x-protobuf");
}
