/*
 * Checks how LayoutHelper.WindowHelper puts an activity's window into full screen and keeps the
 * system bars hidden, advancing the main looper's clock to reach posted and delayed work. The
 * full-screen calls set window flags at once but apply the cutout mode and bar behaviour from a
 * post. When that post fails, a retry follows 50 ms later. The legacy path sets system UI flags on
 * the decor view and restores them 100 ms after the bars come back. PostFailsActivity lets a test
 * substitute a window whose first decor build throws.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.android.internal.policy.DecorView;
import com.android.internal.policy.PhoneWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LayoutHelperTest {
    private static final int SHORT_EDGES = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

    /** An activity without action bar whose window cannot build its decor view once, so the post to it fails. */
    public static class PostFailsActivity extends Activity {
        /**
         * When set, this window replaces the activity's own window for every caller of getWindow,
         * including WindowHelper.
         */
        Window failing;

        @Override
        public ActionBar getActionBar() {
            return null;
        }

        @Override
        public Window getWindow() {
            return failing != null ? failing : super.getWindow();
        }
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs every task due by then, so delays can be hit to
        // the millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void fullScreenTurnsImmersiveFromThePostOrTheRetry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        // Set first to show that entering full screen clears it: the masked flags below must equal
        // exactly the other three.
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        LayoutHelper.WindowHelper.enterFullScreenWithCutout(activity);
        int flags = window.getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN));
        // The cutout mode and bar behaviour are applied in the post, so before the looper runs
        // they are still unset.
        assertEquals(0, window.getAttributes().layoutInDisplayCutoutMode);
        idle(0);
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, window.getInsetsController().getSystemBarsBehavior());
        assertEquals(SHORT_EDGES, window.getAttributes().layoutInDisplayCutoutMode);

        PostFailsActivity failing = Robolectric.buildActivity(PostFailsActivity.class).setup().get();
        // Only the first generateDecor call throws; the retry then builds the decor normally.
        failing.failing = new PhoneWindow(failing) {
            boolean failed;

            @Override
            protected DecorView generateDecor(int featureId) {
                if (!failed) {
                    failed = true;
                    throw new IllegalStateException("decor view not ready");
                }
                return super.generateDecor(featureId);
            }
        };
        LayoutHelper.WindowHelper.enterFullScreen(failing);
        // Nothing changes through 49 ms; the retry runs at 50 ms and applies both settings.
        idle(49);
        assertEquals(0, failing.failing.getAttributes().layoutInDisplayCutoutMode);
        idle(1);
        assertEquals(SHORT_EDGES, failing.failing.getAttributes().layoutInDisplayCutoutMode);
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, failing.failing.getInsetsController().getSystemBarsBehavior());
    }

    @Test
    public void legacyFlagsHideTheBarsAgainAfterTheyReturn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Window window = activity.getWindow();
        // A black status bar, with the window drawing the system bar backgrounds.
        LayoutHelper.WindowHelper.resetStatusBar(activity);
        assertEquals(Color.BLACK, window.getStatusBarColor());
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);

        LayoutHelper.WindowHelper.applyImmersiveFlags(window, false);
        View decor = window.getDecorView();
        int hidden = decor.getSystemUiVisibility();
        int bars = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        assertEquals(bars, hidden & bars);
        // Clearing the flags and dispatching the change simulates the bars returning; the flags
        // stay at 0 through 99 ms and are restored at exactly 100 ms.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        idle(99);
        assertEquals(0, decor.getSystemUiVisibility());
        idle(1);
        assertEquals(hidden, decor.getSystemUiVisibility());
        // This path leaves the cutout mode unset.
        assertEquals(0, window.getAttributes().layoutInDisplayCutoutMode);
    }
}
