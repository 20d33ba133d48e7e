package com.tapsdk.tapad;

/** Error kinds of the ad component. */
public enum ErrorCode {
    UNKNOWN_ERROR
}
