package com.tapsdk.tapad;

import android.content.Context;
import android.widget.ImageView;

import com.tapsdk.tapad.model.entities.AdInfo;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** What an ad's creative is, and loading its images. */
public final class AdDataUtils {

    /** Loads the image off the main thread into the view, corners rounded to radiusPx. */
    public static void loadRoundedImage(Context context, ImageView view, String url, float radiusPx) {
        com.bumptech.glide.Glide.with(context).asBitmap().load(url).transform(new RoundedCorners((int) radiusPx)).into(view);
    }

    /** An ad with a video in its creative. */
    public static boolean isVideoAd(AdInfo adInfo) {
        return adInfo != null && adInfo.materialInfo != null && adInfo.materialInfo.videos != null
                && !adInfo.materialInfo.videos.isEmpty();
    }
}
