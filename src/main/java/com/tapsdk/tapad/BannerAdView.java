package com.tapsdk.tapad;

import android.content.Context;
import android.widget.FrameLayout;

import com.tapsdk.tapad.model.entities.AdInfo;

/** A banner ad on screen: its root view, its ad and layout; user actions go to its listener. */
public final class BannerAdView {
    public final Context context;
    public final AdInfo adInfo;
    public final LayoutConfig layoutConfig;
    public final FrameLayout rootView;
    public BannerViewListener mViewListener;
    /** Takes the taps on an app card shown in this banner. */
    public final CardClickHandler clickHandler = new CardClickHandler(this);

    public BannerAdView(Context context, AdInfo adInfo, LayoutType layoutType) {
        this.context = context;
        this.adInfo = adInfo;
        this.layoutConfig = new LayoutConfig(layoutType);
        this.rootView = new FrameLayout(context);
    }

    /** Hears what the user does with the banner. */
    public interface BannerViewListener {
        void onAdClick(AdInfo adInfo);

        void onDownloadClick(AdInfo adInfo);

        void onClose();

        void onSkip();

        void onShow();

        /** The app icon's download began. */
        default void onDownloadStart() {
        }

        /** The app icon's download ended. */
        default void onDownloadEnd() {
        }
    }

    /** The banner's layouts (tapad_banner_train, tapad_banner_waves). */
    public enum LayoutType {
        TRAIN, WAVES
    }

    public static final class LayoutConfig {
        public final LayoutType layoutType;

        public LayoutConfig(LayoutType layoutType) {
            this.layoutType = layoutType;
        }
    }
}
