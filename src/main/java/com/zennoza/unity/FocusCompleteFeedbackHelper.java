/*
 * Plays a short buzz and then the default notification sound. Each part has its own guard, so a
 * missing vibrator, a denied permission or no sound set only skips that part and logs a warning.
 */
package com.zennoza.unity;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

/**
 * 专注结束提示：短振动 + 系统默认通知音。
 */
public final class FocusCompleteFeedbackHelper {

    private static final String TAG = "FocusCompleteFeedback";
    /**
     * 400 ms, used by both the one-shot effect and the older call.
     */
    private static final long VIBRATE_MS = 400L;

    private FocusCompleteFeedbackHelper() {
    }

    public static void playCompletionFeedback(Context ctx) {
        try {
            Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // VibrationEffect exists from API 26; older devices take the millisecond overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(VIBRATE_MS);
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "vibrate: " + t.getMessage());
        }

        // A separate try, so a vibration failure such as a SecurityException never stops the sound
        // from playing.
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // When no default sound is set, or the sound cannot be resolved, ringtone is null and
            // the sound is skipped.
            Ringtone ringtone = uri != null ? RingtoneManager.getRingtone(ctx, uri) : null;
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Throwable t) {
            Log.w(TAG, "sound: " + t.getMessage());
        }
    }
}
