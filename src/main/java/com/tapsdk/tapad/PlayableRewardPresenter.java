/*
 * Each method finds its views on the activity by id every time and changes only their text and
 * visibility, so it must run on the main thread with the playable layout in place. onComplete
 * hides the drawer and the countdown area, shows the completion page and binds it with the
 * drawer's download task and callback, so the page carries on with the same download.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Shows a playable screen's reward controller (EventDispatcher) on the screen: the countdown text,
 * the skip button once the reward is earned, and at the end the completion page (bound with the
 * drawer's download task and click callback) with the button reading close.
 */
public class PlayableRewardPresenter {
    public final Activity activity;
    public final AdRequest adRequest;
    public final AdInfo adInfo;

    public PlayableRewardPresenter(Activity activity, AdRequest adRequest, AdInfo adInfo) {
        this.activity = activity;
        this.adRequest = adRequest;
        this.adInfo = adInfo;
    }

    /**
     * seconds goes into the text as given, without clamping, so 0 or a negative number also shows.
     */
    void onCountdown(int seconds) {
        ((TextView) activity.findViewById(R.id.rewardCountDownTimeTextView)).setText("试玩 " + seconds + " 秒后可获得奖励");
    }

    void onRewardEarned() {
        ((TextView) activity.findViewById(R.id.rewardCountDownTimeTextView)).setText("已获得奖励");
        // The same button is relabelled close later by onComplete.
        showButton(R.string.tapad_btn_skip);
    }

    void onComplete() {
        PlayableDrawerInteractionView drawer = activity.findViewById(R.id.playableDrawerInteractionView);
        drawer.setVisibility(View.GONE);
        activity.findViewById(R.id.rewardCountDownTimeFrameLayout).setVisibility(View.GONE);
        PlayableCompleteView page = activity.findViewById(R.id.playableCompleteView);
        page.setVisibility(View.VISIBLE);
        // Reads the drawer's fields after hiding it; hiding does not clear them, so the page
        // continues the drawer's download.
        page.bind(activity, adInfo, drawer.downloadTask, drawer.rewardCallback);
        showButton(R.string.tapad_btn_close);
    }

    private void showButton(int text) {
        TextView button = activity.findViewById(R.id.skipTextView);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.skipDividerView).setVisibility(View.VISIBLE);
        // Each time the button shows, its divider appears and the volume placeholder is removed
        // from the layout.
        activity.findViewById(R.id.volumePlaceHolderView).setVisibility(View.GONE);
    }
}
