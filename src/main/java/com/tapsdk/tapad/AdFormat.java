package com.tapsdk.tapad;

/** The ad formats that clicks are tracked for. */
public enum AdFormat {
    Banner
}
