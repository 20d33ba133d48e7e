package com.tapsdk.tapad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Builds one interstitial style's views into root and puts them in the holder. */
public interface AdStrategy {
    void render(Context context, RelativeLayout root, LayoutHolder holder, AdInfo adInfo);
}
