/*
 * Shows an ad's app icon in a frame with the download overlay stacked above it. The icon size is
 * set in dp and converted to pixels, and that size also sets the corner radius used when loading.
 * The image is fetched with Glide inside a MainThreadExecutor.ResultTask and set on the view in
 * the success callback.
 */
package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.DensityUtils;
import com.tapsdk.tapad.MainThreadExecutor;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** An ad's app icon with rounded corners. For download ads, a tap goes to the download listener. */
public class TapAdAppIconView extends FrameLayout {
    private final AppIconImageView appIconView;
    /**
     * Also the base of the corner radius, which is read when a load starts.
     */
    private int iconSizePx;

    public TapAdAppIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        appIconView = new AppIconImageView(context);
        appIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(appIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the icon so it draws on top of it. progressOverlay is a field initializer,
        // so it already exists when this constructor body runs.
        addView(progressOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The default icon is 48 dp square.
        setIconSize(48);
    }

    public void setIconSize(int dp) {
        iconSizePx = DensityUtils.dp2px(dp);
        appIconView.setLayoutParams(new LayoutParams(iconSizePx, iconSizePx));
    }

    /** Loads the icon of the ad's app; throws when the ad has none. */
    public void bind(AdInfo adInfo) {
        appIconView.loadIcon(adInfo.appInfo.appIcon.imageUrl);
    }

    public AppIconImageView getAppIconView() {
        return appIconView;
    }

    /** With a listener, a tap on the icon is a download click; null clears it. */
    public void setOnDownloadClickListener(IconDownloadListener listener) {
        // The lambda calls only onDownloadClick; onDownloadStart and onDownloadEnd are not called
        // from this view.
        setOnClickListener(listener == null ? null : v -> listener.onDownloadClick());
    }

    public interface IconDownloadListener {
        void onDownloadStart();

        void onDownloadEnd();

        void onDownloadClick();
    }

    /** The icon image: loads a URL off the main thread, corners rounded to a fifth of the icon. */
    public final class AppIconImageView extends ImageView {
        AppIconImageView(Context context) {
            super(context);
        }

        public void loadIcon(String url) {
            // Example: 48 dp at density 2 is 96 px, which gives a radius of 19 px after integer
            // division. A later setIconSize does not change an icon that is already loaded.
            int radius = iconSizePx / 5;
            // get() blocks until Glide has the bitmap, which is why it runs inside the task and
            // not directly on the caller's thread.
            new MainThreadExecutor.ResultTask<Bitmap>(() -> com.bumptech.glide.Glide.with(getContext()).asBitmap().load(url)
                    .transform(new RoundedCorners(radius)).submit().get())
                    .addCallback(MainThreadExecutor.executor, new MainThreadExecutor.ResultCallback<Bitmap>() {
                        @Override
                        public void onSuccess(Bitmap icon) {
                            setImageBitmap(icon);
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // A failed load leaves the previous image in place and only logs the
                            // URL and the error.
                            TapADLogger.e("app icon not loaded: " + url, throwable);
                        }
                    });
        }
    }

    /** Shades the icon while its app downloads; the interstitial shows and resets it. */
    public final DownloadProgressOverlay progressOverlay = new DownloadProgressOverlay(getContext());
    public boolean downloading;
    public boolean downloadPaused;
}
