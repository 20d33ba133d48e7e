package com.tapsdk.tapad;

/** The result of an ad load. */
public class AdResponse {
}
