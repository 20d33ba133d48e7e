/*
 * Builds the parameter maps sent with an interstitial's click events. buildParams measures the
 * clicked view and reads the ad's interaction type. buildTaskParams adds the download task's
 * status and progress. buildButtonParams joins both with the button's own text and state.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;

/** The params reported with an interstitial's clicks. */
public final class TrackingParams {

    /** The clicked area's size in dp and the ad's interaction type. */
    public static HashMap<String, Object> buildParams(View clickArea, AdInfo adInfo, Context context) {
        HashMap<String, Object> params = new HashMap<>();
        float density = context.getResources().getDisplayMetrics().density;
        // Pixel sizes are divided by the screen density and rounded: a 600px-wide view at density
        // 3.0 reports 200, and a view not yet laid out reports 0.
        params.put("area_width", Math.round(clickArea.getWidth() / density));
        params.put("area_height", Math.round(clickArea.getHeight() / density));
        // A missing ad or interaction info reports type 0.
        params.put("interaction_type", adInfo != null && adInfo.btnInteractionInfo != null
                ? adInfo.btnInteractionInfo.interactionType : 0);
        return params;
    }

    /** The download's status and progress, none without a task. */
    public static HashMap<String, Object> buildTaskParams(DownloadTask task) {
        HashMap<String, Object> params = new HashMap<>();
        // A null task adds no keys at all rather than empty values.
        if (task != null) {
            params.put("download_status", task.getStatus());
            params.put("download_progress", task.getProgress());
        }
        return params;
    }

    /** The button's text and state, with the task's params. */
    public static HashMap<String, Object> buildButtonParams(TextView button, DownloadButtonController controller,
                                                            DownloadTask task, AdInfo adInfo, Context context) {
        // The button itself is the measured area, so the area sizes are the button's.
        HashMap<String, Object> params = buildParams(button, adInfo, context);
        params.put("button_text", button.getText().toString());
        // The state's enum name is lower-cased, so a constant named READY becomes "ready"; with no
        // controller or no state the value is an empty string.
        params.put("button_state", controller != null && controller.state != null ? controller.state.name().toLowerCase() : "");
        // Task params are added last, so a key of the same name would replace the earlier value.
        params.putAll(buildTaskParams(task));
        return params;
    }
}
