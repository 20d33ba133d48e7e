package com.tapsdk.tapad;

import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;
import com.tapsdk.tapad.model.entities.TagDetail;

import java.util.ArrayList;
import java.util.List;

/** What an app card shows of an ad: icon, title, description, tags, rating and the app's id. */
public final class BannerCardInfo {
    public String iconUrl;
    public String title;
    public String description;
    /** The app's package name. */
    public String appId;
    public List<String> tags = new ArrayList<>();
    public float score;

    /** The title is the creative's, else the app's name; null when the ad has neither. */
    public static BannerCardInfo fromAdInfo(AdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        AppInfo app = adInfo.appInfo;
        BannerCardInfo info = new BannerCardInfo();
        info.title = adInfo.materialInfo != null && !TextUtils.isEmpty(adInfo.materialInfo.title)
                ? adInfo.materialInfo.title : app != null ? app.appName : null;
        if (TextUtils.isEmpty(info.title)) {
            return null;
        }
        info.description = adInfo.materialInfo != null ? adInfo.materialInfo.description : null;
        if (app != null) {
            info.iconUrl = app.appIcon != null ? app.appIcon.imageUrl : null;
            info.appId = app.packageName;
            info.score = app.score;
        }
        if (adInfo.highlightTags != null) {
            for (TagDetail tag : adInfo.highlightTags) {
                if (tag != null && !TextUtils.isEmpty(tag.text)) {
                    info.tags.add(tag.text);
                }
            }
        }
        return info;
    }
}
