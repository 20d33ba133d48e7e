package com.tapsdk.tapad;

import java.util.HashMap;
import java.util.Map;

/** What a screen reports when its ad shows: the ad's type, the screen's params and the page's. */
public final class AdShowParams {
    public final AdType adType;
    public final Map<String, Object> baseParams;
    public final Map<String, Object> extraParams;

    public AdShowParams(AdShowParamsBuilder builder) {
        adType = builder.adType;
        baseParams = builder.baseParams;
        extraParams = builder.extraParams;
    }

    public static final class AdShowParamsBuilder {
        public AdType adType;
        public final Map<String, Object> baseParams = new HashMap<>();
        public final Map<String, Object> extraParams = new HashMap<>();
    }
}
