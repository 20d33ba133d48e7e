package com.tapsdk.tapad;

/** The kind of ad a screen shows, as reported with its events. */
public enum AdType {
    InterstitialAd,
    RewardedAd,
    NativeFeedAd
}
