/*
 * Binds an ad to the drawer's views and handles its two taps. bind stores the ad, activity,
 * download task and callback, fills in the avatar, title and description, and sets the button
 * label. The arrow toggles the expanded part. The button passes the tap to AdClickHandler, reports
 * an AdEvent to the reward callback, then refreshes the label; it does nothing before bind sets
 * adInfo.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapsdk.tapad.AdClickHandler;
import com.tapsdk.tapad.AdEvent;
import com.tapsdk.tapad.DownloadButtonText;
import com.tapsdk.tapad.DownloadTask;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.RewardCallback;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * A playable screen's drawer at its edge: the arrow opens and closes it; open, it shows the app's
 * avatar, name, description and button, whose tap acts on the ad (download, pause, install, open)
 * and reaches the screen's callback as click area 0 of "playable_drawer".
 */
public class PlayableDrawerInteractionView extends FrameLayout {
    public final ImageView arrowImageView;
    public final View expandLayout;
    public final AvatarSurfaceView avatarView;
    public final TextView titleTextView;
    public final TextView descriptionTextView;
    public final TextView interactionTextView;
    public AdInfo adInfo;
    public Activity activity;
    public DownloadTask downloadTask;
    public RewardCallback rewardCallback;

    public PlayableDrawerInteractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tapad_view_playable_drawer_interaction, this);
        arrowImageView = findViewById(R.id.drawerImageView);
        expandLayout = findViewById(R.id.drawerExpandFrameLayout);
        avatarView = findViewById(R.id.drawerAdLogoAvatarSurfaceView);
        titleTextView = findViewById(R.id.drawerAdTitleTextView);
        descriptionTextView = findViewById(R.id.drawerAdDescTextView);
        interactionTextView = findViewById(R.id.drawerInteractionTextView);
        // Toggles on the expanded part's current visibility, so each tap flips the drawer.
        arrowImageView.setOnClickListener(v -> setExpanded(expandLayout.getVisibility() != VISIBLE));
        interactionTextView.setOnClickListener(v -> onInteractionClicked());
    }

    public void bind(AdInfo adInfo, Activity activity, DownloadTask downloadTask, RewardCallback rewardCallback) {
        this.adInfo = adInfo;
        this.activity = activity;
        this.downloadTask = downloadTask;
        this.rewardCallback = rewardCallback;
        avatarView.bind(activity, adInfo, null, true);
        // App ads show the app's name; other ads use the material's title, so they need
        // materialInfo.
        titleTextView.setText(adInfo.appInfo != null ? adInfo.appInfo.appName : adInfo.materialInfo.title);
        // A missing materialInfo leaves the description empty.
        descriptionTextView.setText(adInfo.materialInfo != null ? adInfo.materialInfo.description : null);
        updateButton();
    }

    /** Opens the drawer after delayMs. */
    public void expand(Activity activity, int delayMs) {
        // Posted to the view's message queue, so even a delay of 0 runs after the current work
        // finishes.
        postDelayed(() -> setExpanded(true), delayMs);
    }

    public void setExpanded(boolean expanded) {
        expandLayout.setVisibility(expanded ? VISIBLE : GONE);
        // The arrow points right while the drawer is open and left while it is closed.
        arrowImageView.setImageResource(expanded ? R.drawable.tapad_ic_drawer_right_arrow : R.drawable.tapad_ic_drawer_left_arrow);
    }

    /** The button's label for the app's state and download, or the ad's button name. */
    public void updateButton() {
        if (adInfo != null) {
            // The download label needs both a download ad and a task; without the task, the ad's
            // btnName is shown even for download ads.
            interactionTextView.setText(AdClickHandler.isDownloadAd(adInfo) && downloadTask != null
                    ? new DownloadButtonText(getContext(), downloadTask, adInfo).getText() : adInfo.btnName);
        }
    }

    private void onInteractionClicked() {
        if (adInfo == null) {
            return;
        }
        // The handler runs before the event is reported, and the label is refreshed last so it
        // shows the state the click left behind.
        AdClickHandler.handleClick(activity, adInfo, downloadTask, 0, true, false, null);
        if (rewardCallback != null) {
            // Click area 0 with position playable_drawer tells the callback which control was
            // tapped.
            AdEvent.Builder builder = new AdEvent.Builder(0);
            builder.position = "playable_drawer";
            rewardCallback.onAdEvent(new AdEvent(builder));
        }
        updateButton();
    }
}
