/*
 * Stacks the app icon and a CircularProgressView in one frame with a rounded outline. The corner
 * radius comes from the tapad_corner_radius attribute, 8 dp by default. bind loads the icon with
 * Glide and turns outline clipping on or off; updateProgress sizes the ring from the view's own
 * size and shows, hides or updates it. destroy clears the icon, the progress and the listener.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.AvatarEventListener;
import com.tapsdk.tapad.DensityUtils;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.internal.ui.views.banner.CircularProgressView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * A banner's app avatar: the app's icon, and over it the download progress (CircularProgressView):
 * a ring with pause marks while paused, else a dark wedge that shrinks as the download goes on.
 */
public class AvatarSurfaceView extends FrameLayout {
    public final ImageView avatarImageView;
    public final CircularProgressView progressView;
    public AvatarEventListener listener;
    private final float cornerRadius;

    public AvatarSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.tapad_AvatarSurfaceView);
        // The styled array must be recycled once it has been read, which the next line does.
        cornerRadius = array.getDimension(R.styleable.tapad_AvatarSurfaceView_tapad_corner_radius, DensityUtils.dp2px(8));
        array.recycle();
        avatarImageView = new ImageView(context);
        avatarImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new CircularProgressView(context);
        // Hidden until updateProgress is called with VISIBLE and a progress of 0 or more.
        progressView.setVisibility(GONE);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The outline uses the view's current width and height, so it follows the view's size; it
        // only clips once bind turns clipping on.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
    }

    /** Shows the icon of the ad's app; roundCorners clips the avatar to the corner radius. */
    public void bind(Activity activity, AdInfo adInfo, AvatarEventListener listener, boolean roundCorners) {
        this.listener = listener;
        setClipToOutline(roundCorners);
        // Without app info or an icon, the image keeps whatever it showed before.
        if (adInfo.appInfo != null && adInfo.appInfo.appIcon != null) {
            Glide.with(avatarImageView).load(adInfo.appInfo.appIcon.imageUrl).into(avatarImageView);
        }
    }

    /**
     * The download progress over the avatar: visibility (VISIBLE or GONE; a progress below 0 hides
     * it too), progress 0..1, paused (the ring with pause marks), style 1 for a horizontal banner
     * (a thinner ring), 0 for a vertical one.
     */
    public void updateProgress(int visibility, float progress, boolean paused, int style) {
        // Set first, so a hidden ring still receives the new data below.
        progressView.setVisibility(progress < 0 ? GONE : visibility);
        float size = Math.min(getWidth(), getHeight());
        // Example: a 100 px view gives an outer radius of 40 px. Before layout, when the width or
        // height is still 0, 56 dp is used instead.
        float outerRadius = (size > 0 ? size : DensityUtils.dp2px(56)) * 0.4f;
        // Style 1 uses a 3 dp ring and other styles 4 dp; at density 2 with a 40 px outer radius,
        // the inner radius is 34 or 32 px.
        float innerRadius = outerRadius - DensityUtils.dp2px(style == 1 ? 3 : 4);
        progressView.setProgressData(progress, outerRadius, innerRadius, DensityUtils.dp2px(3), DensityUtils.dp2px(12),
                DensityUtils.dp2px(4), paused, DensityUtils.dp2px(2));
    }

    /** The avatar shows a still icon, so there is no playback to pause or resume. */
    public void pausePlayback() {
    }

    public void resumePlayback() {
    }

    /** Drops the icon and the progress. */
    public void destroy() {
        avatarImageView.setImageDrawable(null);
        progressView.setVisibility(GONE);
        listener = null;
    }
}
