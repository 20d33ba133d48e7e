package com.tapsdk.tapad;

import android.app.Activity;
import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

/** Acts on a click on an ad's download button, and says how an ad's clicks are handled. */
public final class AdClickHandler {

    /** An ad whose button downloads its app in the component (interaction type 1). */
    public static boolean isDownloadAd(AdInfo adInfo) {
        return adInfo != null && adInfo.btnInteractionInfo != null && adInfo.btnInteractionInfo.interactionType == 1;
    }

    /** A download ad that carries its APK's URL is handled here; any other ad is launched. */
    public static boolean shouldHandleInternally(AdInfo adInfo) {
        return isDownloadAd(adInfo) && adInfo.appInfo != null && !TextUtils.isEmpty(adInfo.appInfo.downloadUrl);
    }

    /**
     * The button follows the app's state: without a task the download sheet, then start, pause
     * while running, continue when paused, install once downloaded, open once installed. Ads not
     * handled here are launched. clickArea, fromUser, auto and extra describe the click.
     */
    public static void handleClick(Activity activity, AdInfo adInfo, DownloadTask task, int clickArea,
                                   boolean fromUser, boolean auto, Object extra) {
        if (!shouldHandleInternally(adInfo)) {
            AdActionLauncher.launch(activity, false, adInfo, task);
            return;
        }
        ActionContext actionContext = new ActionContext(activity, task, adInfo);
        int state = ActionTypeMapper.map(actionContext.getActionType());
        int action = state == 0 ? 1 : state == 1 || state == 5 ? 2 : state == 2 ? 5 : state;
        new DownloadActionPerformer(activity, actionContext, task, adInfo).perform(action);
    }
}
