package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** What the install-or-open screen needs to know of an ad. */
public final class AdMeta implements Serializable {
    public String packageName;
    public String title;
    public HashMap<String, String> extra;

    public static AdMeta from(AdInfo adInfo, Map<String, String> extra) {
        AdMeta meta = new AdMeta();
        meta.packageName = adInfo.appInfo.packageName;
        meta.title = adInfo.materialInfo != null ? adInfo.materialInfo.title : null;
        meta.extra = extra != null ? new HashMap<>(extra) : null;
        return meta;
    }
}
