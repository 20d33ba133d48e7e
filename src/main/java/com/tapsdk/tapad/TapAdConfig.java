/*
 * Plain holder of the host's ad settings; TapAdManager.init reads baseUrl and aesKey from it.
 */
package com.tapsdk.tapad;

/** The host app's settings for the ad component. */
public class TapAdConfig {
    public long mMediaId;
    public String gameChannel;
    /**
     * Defaults to the base controller: Android ID allowed, phone state not.
     */
    public TapAdCustomController mCustomController = new TapAdCustomController();
    /** Where the ad service answers, such as "https://host:port". */
    public String baseUrl;
    /** The AES key (16, 24 or 32 characters) that the ad service encrypts its answers with. */
    public String aesKey;
}
