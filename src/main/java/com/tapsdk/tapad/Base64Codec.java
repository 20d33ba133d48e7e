package com.tapsdk.tapad;

import android.util.Base64;

public final class Base64Codec {
    public static final class Holder {
        public static final Base64Codec INSTANCE = new Base64Codec();
    }

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
