/*
 * Launches PrivacyActivity from the manifest's launcher intent and drives its dialog through the
 * three buttons. Acceptance is read back from the privacy_accepted key in the FocusPrivacy
 * preferences. Accepting stores the key, starts UnityPlayerActivity and finishes the gate, and a
 * later launch then skips the dialog. The neutral button opens the policy and asks again. The
 * negative button finishes the gate and exits the process, and the test traps that exit.
 */
package com.zennoza.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

/** The gate started as Android starts the app: from the manifest's launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private PrivacyActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher is anything other than the gate.
        assertEquals(PrivacyActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyActivity.class, launcher).setup().get();
    }

    private static AlertDialog dialog() {
        // The most recently shown dialog; after a neutral click this is the new dialog, not the
        // first.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // Runs the work the click posted, such as activity starts and the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean accepted() {
        // False when the key was never written, which is the case before any acceptance.
        return app.getSharedPreferences("FocusPrivacy", Context.MODE_PRIVATE)
                .getBoolean("privacy_accepted", false);
    }

    @Test
    public void firstLaunchAskesAndAcceptingOpensThePlayer() {
        PrivacyActivity gate = launch();
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("隐私政策", shadowOf(d).getTitle().toString());
        // The dialog's custom view is a ScrollView whose first child holds the policy text.
        TextView text = (TextView) ((ScrollView) shadowOf(d).getView()).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("欢迎使用专注农场"));
        // Not cancelable, so Back cannot dismiss it without a choice.
        assertFalse(shadowOf(d).isCancelable());
        assertEquals("同意", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        click(d, DialogInterface.BUTTON_POSITIVE);
        assertTrue(accepted());
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        // The gate finishes itself so it does not stay under the player.
        assertTrue(gate.isFinishing());

        // A later launch goes straight to the player.
        PrivacyActivity again = launch();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void viewingThePolicyOpensItAndAsksAgain() {
        PrivacyActivity gate = launch();
        AlertDialog first = dialog();
        click(first, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button starts a view intent for the policy page.
        Intent web = shadowOf(gate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://docs.example/privacy-policy", web.getDataString());
        // A new dialog object replaces the first, and it is showing.
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
        assertFalse(gate.isFinishing());
        assertFalse(accepted());
    }

    @Test
    @SuppressWarnings("removal")
    public void decliningClosesTheGateAndEndsTheProcess() {
        PrivacyActivity gate = launch();
        SecurityManager before = System.getSecurityManager();
        // -1 means the exit check never ran; an array lets the anonymous class write to it.
        int[] exitStatus = {-1};
        // The decline calls System.exit(0); the test traps it so the test JVM lives on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops System.exit from ending the JVM; the exception propagates out of
                // click.
                throw new SecurityException("exit trapped");
            }
        });
        try {
            click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        } catch (SecurityException expected) {
            // thrown by the trapped System.exit
        } finally {
            // Restores the previous manager whether or not the exit was trapped.
            System.setSecurityManager(before);
        }
        assertEquals(0, exitStatus[0]);
        assertTrue(gate.isFinishing());
        assertFalse(accepted());
        // Declining starts no activity.
        assertNull(shadowOf(gate).getNextStartedActivity());
    }
}
