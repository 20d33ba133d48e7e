/*
 * Pushes every download update into two views that it finds on the activity by id each time. Both
 * views must be in the activity's layout, or the lookups return null and the calls throw.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.model.entities.AdInfo;

/** A playable screen's download listener: keeps the drawer's button and the completion page in step with the download. */
public class PlayableDownloadListener implements DownloadTask.ProgressListener {
    public final Activity activity;

    public PlayableDownloadListener(Activity activity, AdInfo adInfo) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int status) {
        ((PlayableDrawerInteractionView) activity.findViewById(R.id.playableDrawerInteractionView)).updateButton();
        ((PlayableCompleteView) activity.findViewById(R.id.playableCompleteView)).resetBanner();
    }

    @Override
    public void onProgress(int percent) {
        ((PlayableDrawerInteractionView) activity.findViewById(R.id.playableDrawerInteractionView)).updateButton();
        ((PlayableCompleteView) activity.findViewById(R.id.playableCompleteView)).updateProgress(percent / 100f, View.VISIBLE, false);
    }
}
