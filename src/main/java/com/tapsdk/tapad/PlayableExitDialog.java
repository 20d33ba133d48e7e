/*
 * A DialogFragment built through newInstance, which sets listener and buttonText before
 * onCreateDialog reads them. The positive button calls onContinue and the negative one calls
 * onExit. A back press or an outside tap, allowed only when cancelable, calls onCancel.
 * dismissCallback runs after each of these.
 */
package com.tapsdk.tapad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tapsdk.tapad.model.entities.AdInfo;

/** A playable screen's exit dialog: leaving now forgoes the reward; continue plays on, exit leaves. */
public class PlayableExitDialog extends DialogFragment {
    public Listener listener;
    public String buttonText;
    /** Runs when the dialog goes away, by any of its answers. */
    public Runnable dismissCallback;

    public interface Listener {
        void onContinue();

        void onCancel();

        void onExit();
    }

    public static PlayableExitDialog newInstance(Listener listener, AdInfo adInfo, boolean cancelable, String buttonText) {
        PlayableExitDialog dialog = new PlayableExitDialog();
        dialog.listener = listener;
        dialog.buttonText = buttonText;
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("现在退出将无法获得奖励")
                .setPositiveButton(buttonText, (d, which) -> listener.onContinue())
                .setNegativeButton("退出", (d, which) -> listener.onExit())
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancel();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment is dismissed before the callback runs.
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }
}
