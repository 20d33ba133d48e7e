/*
 * Drives the two playable activities and their parts under Robolectric: the loading page,
 * completion page, compliance footer and blur. host records the PlayableCallback lines and heard
 * the requests the monitor server saw. setUp starts the server and registers the printing callback
 * under id 1; tearDown stops it and clears the registry, so no test inherits another's callbacks.
 * Screens are started with PlayableExample.start and steered through their bridge object, since
 * the shadow WebView runs no script. Timed steps use PlayableExample.idle, and await polls for
 * server requests, which land on the server's own thread.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static com.tapsdk.tapad.PlayableExample.idle;
import static com.tapsdk.tapad.PlayableExample.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.compliance.ComplianceView;
import com.tapsdk.tapad.internal.ui.views.playable.MRAIDWebView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableCompleteView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableDrawerInteractionView;
import com.tapsdk.tapad.internal.ui.views.playable.PlayableLoadingPageView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.LogoInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The playable screens driven through the bridge, their loading, completion and compliance views. */
@RunWith(RobolectricTestRunner.class)
public class PlayableScreenTest {
    /**
     * PlayableCallback lines in call order, compared whole or by index.
     */
    private final List<String> host = new CopyOnWriteArrayList<>();
    /**
     * Written by the server's handler thread while the test reads it, hence the copy-on-write
     * list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = InterstitialExample.monitorServer(heard);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        PlayableCallbackRegistry.callbackMap.put(1, PlayableExample.callback(host::add));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // clear and not remove, so entries a test put in itself are dropped too.
        PlayableCallbackRegistry.callbackMap.clear();
    }

    /**
     * Reads back the resource id a drawable was created from, so icon state compares with
     * R.drawable ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachScreenFollowsTheGameFromReadyToClose() throws Exception {
        for (Class<? extends Activity> screen : List.of(Stub_Playable_Portrait_Activity.class, Stub_Playable_Landscape_Activity.class)) {
            boolean portrait = screen == Stub_Playable_Portrait_Activity.class;
            host.clear();
            heard.clear();
            // Registered again each round because destroying the previous screen removed key 1, as
            // the end of the loop checks.
            PlayableCallbackRegistry.callbackMap.put(1, PlayableExample.callback(host::add));
            // Portrait gets an exposure tracker and landscape doesn't, so the two rounds cover
            // both exposure paths.
            ActivityController<? extends Activity> controller = PlayableExample.start(screen, PlayableExample.ad(base, portrait), 1);
            Activity activity = controller.get();
            assertEquals(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                    activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
            MRAIDWebView webView = activity.findViewById(R.id.playableMRAIDWebView);
            assertEquals(base + "/game.html", shadowOf(webView).getLastLoadedUrl());
            ViewGroup root = activity.findViewById(R.id.rootRelativeLayout);
            PlayableLoadingPageView page = (PlayableLoadingPageView) root.getChildAt(root.getChildCount() - 1);
            assertEquals("星光农场", page.titleTextView.getText().toString());
            assertEquals("countdown \"试玩 3 秒后可获得奖励\", button hidden", texts(activity));

            // The loading page finishes by itself: portrait gets the game before its countdown ends,
            // landscape after.
            if (!portrait) {
                // With no game ready, 2.6 s takes the bar to 90 and no further, and the page stays
                // attached.
                idle(2600);
                assertEquals(90, page.loadingProgressBar.getProgress());
                assertSame(root, page.getParent());
            }
            MraidBridge bridge = PlayableExample.bridge(webView);
            bridge.onGameReady();
            // Portrait waits the whole 2.6 s after ready; landscape, already past its timer, needs
            // only 0.8 s more to reach 100 and detach.
            idle(portrait ? 2600 : 800);
            assertNull(page.getParent());
            assertEquals(100, page.loadingProgressBar.getProgress());
            // Show comes before exposure, and each is heard exactly once.
            assertEquals(List.of("show playable_" + (portrait ? "portrait" : "landscape"),
                    "exposure " + (portrait ? "portrait" : "landscape")), host);
            await(() -> !heard.isEmpty());
            // With a tracker, exposure goes to its URL; without one, to the view monitor URL
            // naming the package as ad.
            assertEquals(portrait ? "/exposure" : "/view?ad=com.example.starfarm", heard.get(0).split(" ")[0]);
            PlayableDrawerInteractionView drawer = activity.findViewById(R.id.playableDrawerInteractionView);
            assertEquals(View.VISIBLE, drawer.getVisibility());
            assertEquals("星光农场 下载", drawer.titleTextView.getText() + " " + drawer.interactionTextView.getText());
            ComplianceView footer = activity.findViewById(R.id.bottomComplianceView);
            assertEquals("星光工作室", footer.supplierTextView.getText().toString());

            // Install expands the drawer, after a looper idle.
            bridge.onInstall();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, drawer.expandLayout.getVisibility());
            bridge.onGameClose();
            // Indices 0 and 1 hold show and exposure, so game close puts play complete at 2 and
            // reveals the skip button.
            assertEquals("play complete", host.get(2));
            assertTrue(texts(activity).endsWith("button \"跳过\""));

            ImageView volume = activity.findViewById(R.id.newVolumeImageView);
            // PAGE starts muted, so the icon is sound-off and each tap sends the opposite state to
            // the page.
            assertEquals(R.drawable.tapad_ic_sound_off, icon(volume));
            volume.performClick();
            assertEquals("window.forceMuted(false);", shadowOf(webView).getLastEvaluatedJavascript());
            assertEquals(R.drawable.tapad_ic_sound_on, icon(volume));
            volume.performClick();
            assertEquals("window.forceMuted(true);", shadowOf(webView).getLastEvaluatedJavascript());

            // Game end shows the completion page, hides the drawer and logs play end at index 3.
            bridge.onGameEnd();
            assertEquals("play end", host.get(3));
            assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.playableCompleteView)).getVisibility());
            assertEquals(View.GONE, drawer.getVisibility());
            activity.findViewById(R.id.skipTextView).performClick();
            // After game end one tap closes and reports reward_state=rewarded.
            assertEquals("close skip user_initiated {playable_type=" + (portrait ? "portrait" : "landscape")
                    + ", reward_state=rewarded}", host.get(4));
            assertTrue(activity.isFinishing());
            // Game ready and game end both passed: the exposure went out once.
            Thread.sleep(300);
            String exposure = heard.get(0).split(" ")[0];
            assertEquals(heard.toString(), 1, heard.stream().filter(h -> h.startsWith(exposure + " ")).count());
            // Destroy after a user close adds no callback, leaving five lines, and unregisters id
            // 1.
            controller.pause().stop().destroy();
            assertEquals(5, host.size());
            assertFalse(PlayableCallbackRegistry.callbackMap.containsKey(1));
        }
    }

    @Test
    public void skipAndCloseActByRewardStateInBothStyles() throws Exception {
        AdInfo ad = PlayableExample.ad(base, false);
        // Style 0 hides the skip button during the trial and shows the volume placeholder instead.
        ad.renderStyles.style = 0;
        Stub_Playable_Portrait_Activity portrait = PlayableExample.start(Stub_Playable_Portrait_Activity.class, ad, 1).get();
        assertEquals(View.GONE, portrait.skipTextView.getVisibility());
        assertEquals(View.VISIBLE, portrait.volumePlaceHolderView.getVisibility());
        PlayableExample.bridge(portrait.webView).onGameReady();
        // State 1 is the trial before the reward; the steps below show 2 once rewarded and 3 once
        // ready to close.
        assertEquals(1, portrait.eventDispatcher.state);
        // performClick runs on a GONE view too, so the skip path still fires: host hears skip
        // clicked and an exit dialog appears under the tag AdPermissions.
        portrait.skipTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) portrait.getFragmentManager().findFragmentByTag("AdPermissions");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(List.of("show playable_portrait", "skip clicked"), host.subList(0, 2));
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(portrait.exitDialog);

        // The countdown runs out: the reward is earned and even style 0 shows the skip button.
        idle(3000);
        assertEquals(2, portrait.eventDispatcher.state);
        assertEquals("countdown \"已获得奖励\", button \"跳过\"", texts(portrait));
        portrait.skipTextView.performClick();
        assertEquals(3, portrait.eventDispatcher.state);
        assertEquals("countdown \"已获得奖励\", button \"关闭\"", texts(portrait));
        // In state 3 the next tap finishes the screen.
        portrait.skipTextView.performClick();
        assertTrue(portrait.isFinishing());

        ad = PlayableExample.ad(base, false);
        ad.renderStyles.style = 1;
        Stub_Playable_Landscape_Activity landscape = PlayableExample.start(Stub_Playable_Landscape_Activity.class, ad, 1).get();
        PlayableExample.bridge(landscape.webView).onGameReady();
        // In style 1, game close alone moves the state to 2 before the countdown runs out.
        PlayableExample.bridge(landscape.webView).onGameClose();
        assertEquals(2, landscape.stateController.state);
        landscape.skipTextView.performClick();
        assertEquals(3, landscape.stateController.state);
        assertTrue(landscape.stateController.closable);
        // The tap into state 3 only marks the screen closable; the next tap finishes it.
        assertFalse(landscape.isFinishing());
        landscape.skipTextView.performClick();
        assertTrue(landscape.isFinishing());
    }

    @Test
    public void adsWithoutTrackerOrRenderStylesShowAndSkip() throws Exception {
        // Landscape appears twice so it is tried once with a null tracker object and once with an
        // empty one.
        List<Class<? extends Activity>> screens = List.of(Stub_Playable_Portrait_Activity.class,
                Stub_Playable_Landscape_Activity.class, Stub_Playable_Landscape_Activity.class);
        for (int i = 0; i < screens.size(); i++) {
            Class<? extends Activity> screen = screens.get(i);
            host.clear();
            heard.clear();
            AdInfo ad = PlayableExample.ad(base, false);
            ad.renderStyles = null;
            // The landscape screen is tried again with a tracker object that holds no exposure tracker.
            ad.tapADTrackerObject = i < 2 ? null : new TapADTrackerObject();
            Activity activity = PlayableExample.start(screen, ad, 1).get();
            MraidBridge bridge = PlayableExample.bridge(activity.findViewById(R.id.playableMRAIDWebView));
            bridge.onGameReady();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.skipTextView).performClick();
            assertEquals("show playable_" + (screen == Stub_Playable_Portrait_Activity.class ? "portrait" : "landscape"), host.get(0));
            assertEquals("skip clicked", host.get(host.size() - 1));
            await(() -> !heard.isEmpty());
            // Without an exposure tracker URL, every round falls back to the view monitor URL.
            assertEquals("/view?ad=com.example.starfarm", heard.get(0).split(" ")[0]);
        }
    }

    @Test
    public void exitDialogPausesTheTrialThenContinuesOrAbortsAndBackIsSwallowed() throws Exception {
        AdInfo ad = PlayableExample.ad(base, false);
        ad.renderStyles.style = 1;
        Stub_Playable_Landscape_Activity screen = PlayableExample.start(Stub_Playable_Landscape_Activity.class, ad, 1).get();
        // Back is swallowed (true) while other keys pass through (false).
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        PlayableExample.bridge(screen.webView).onGameReady();
        assertSame(screen.stateController, EventDispatcher.getInstance());
        screen.skipTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two seconds with the dialog open leave the countdown at 3, so the dialog pauses it.
        idle(2000);
        assertEquals("countdown \"试玩 3 秒后可获得奖励\", button \"跳过\"", texts(screen));
        AlertDialog dialog = (AlertDialog) screen.exitDialog.getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One second after continuing brings it to 2: the count resumes where it stopped.
        idle(1000);
        assertEquals("countdown \"试玩 2 秒后可获得奖励\", button \"跳过\"", texts(screen));

        screen.skipTextView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) screen.exitDialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("close abort abort_dialog {playable_type=landscape, reward_state=not_rewarded, close_entry=abort_dialog}",
                host.get(host.size() - 1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void missingExtrasFinishAndDestroyReportsOneCloseAfterTheShow() {
        AdInfo ad = PlayableExample.ad(base, false);
        // Each intent lacks data, request or c_id, or names id 9 that has no callback; every one
        // must finish both screens before a WebView is made.
        Intent[] incomplete = {new Intent(), new Intent().putExtra("request", new AdRequest()).putExtra("c_id", 1),
                new Intent().putExtra("data", ad).putExtra("c_id", 1), new Intent().putExtra("data", ad).putExtra("request", new AdRequest()),
                new Intent().putExtra("data", ad).putExtra("request", new AdRequest()).putExtra("c_id", 9)};
        for (Intent intent : incomplete) {
            Stub_Playable_Portrait_Activity portrait = Robolectric.buildActivity(Stub_Playable_Portrait_Activity.class, intent).setup().get();
            Stub_Playable_Landscape_Activity landscape = Robolectric.buildActivity(Stub_Playable_Landscape_Activity.class, intent).setup().get();
            assertTrue(portrait.isFinishing() && landscape.isFinishing());
            assertNull(portrait.webView);
            assertNull(landscape.webView);
        }

        // Destroy without ready sends nothing to host, yet still removes key 1, so it is
        // registered again before the next screen.
        PlayableExample.start(Stub_Playable_Portrait_Activity.class, ad, 1).pause().stop().destroy();
        assertEquals(List.of(), host);
        PlayableCallbackRegistry.callbackMap.put(1, PlayableExample.callback(host::add));
        ActivityController<Stub_Playable_Landscape_Activity> controller = PlayableExample.start(Stub_Playable_Landscape_Activity.class, ad, 1);
        PlayableExample.bridge(controller.get().webView).onGameReady();
        controller.pause().stop().destroy();
        // After ready, destroy reports one close, with a null event, after the show.
        assertEquals(List.of("show playable_landscape", "close null"), host);
        assertNotSame(controller.get().stateController, EventDispatcher.getInstance());
    }

    @Test
    public void completionBannerPausesWithTheScreenAndTheInstalledAppIsOfferedOnce() throws Exception {
        AdInfo ad = PlayableExample.ad(base, false);
        // Takes the button interaction from RewardBannerExample's download ad so the completion
        // banner has a shake controller.
        ad.btnInteractionInfo = RewardBannerExample.downloadAd(base, 1).btnInteractionInfo;
        ActivityController<Stub_Playable_Portrait_Activity> controller = PlayableExample.start(Stub_Playable_Portrait_Activity.class, ad, 1);
        Stub_Playable_Portrait_Activity screen = controller.get();
        // Without an accelerometer the banner would have no sensor to register its listener on.
        RewardBannerExample.addAccelerometer(screen);
        PlayableExample.bridge(screen.webView).onGameReady();
        PlayableExample.bridge(screen.webView).onGameEnd();
        SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
        BannerInteractionController shake = screen.completeView.bannerView.interactionController;
        assertTrue(shadowOf(sensors).hasListener(shake));
        // Pause unregisters the shake listener and resume registers it again.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(shake));

        PackageInfo installed = new PackageInfo();
        installed.packageName = ad.appInfo.packageName;
        // The package is installed before resume, so resume finds the app and offers the dialog.
        shadowOf(screen.getPackageManager()).installPackage(installed);
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(shake));
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(InstalledAppDialog.Holder.INSTANCE.isDialogShowing(screen));
        offer.dismiss();
        // Another pause and resume shows no new dialog: the latest is still the dismissed one.
        controller.pause().resume();
        assertSame(offer, ShadowAlertDialog.getLatestDialog());
        assertFalse(offer.isShowing());
    }

    @Test
    public void loadingPageShowsTheAdAndWaitsForTheGameAndItsCountdown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        boolean[] muted = {false};
        PlayableLoadingPageView.PageCallback callback = new PlayableLoadingPageView.PageCallback() {
            public void onSkip() { calls.add("skip"); }
            public void onLoadingFinished() { calls.add("finished"); }
            public void onVolumeToggled() { muted[0] = !muted[0]; }
            public boolean isMuted() { return muted[0]; }
        };
        AdInfo ad = PlayableExample.ad(base, false);
        PlayableLoadingPageView waiting = new PlayableLoadingPageView(activity, 1);
        // waiting is never marked dataReady, so its timer ends but it halts at 90 without
        // finishing.
        waiting.bindAd(ad, activity, callback);
        PlayableLoadingPageView ready = new PlayableLoadingPageView(activity, 0);
        activity.setContentView(ready);
        ready.bindAd(ad, activity, callback);
        assertEquals("星光农场 种田、收获、交朋友 试玩 3 秒后可获得奖励", ready.titleTextView.getText() + " "
                + ready.descriptionTextView.getText() + " " + ready.rewardCountDownTextView.getText());
        assertEquals(View.VISIBLE, ready.rewardTagView.getVisibility());
        assertEquals(View.GONE, ready.scoreLayout.getVisibility());
        // Skip reaches onSkip; the volume tap flips muted through onVolumeToggled and the icon
        // then follows isMuted, showing sound-off.
        ready.skipTextView.performClick();
        ready.volumeImageView.performClick();
        assertEquals(R.drawable.tapad_ic_sound_off, icon(ready.volumeImageView));

        // Marking ready before the 2.6 s timer lets this page go to 100 and call onLoadingFinished
        // when the timer ends.
        ready.dataReady = true;
        idle(2600);
        assertEquals(List.of("skip", "finished"), calls);
        assertEquals("100 90", ready.loadingProgressBar.getProgress() + " " + waiting.loadingProgressBar.getProgress());
        assertTrue(waiting.timerElapsed && !waiting.finishing);
        waiting.release();

        // An ad without app info, bound without a callback, still shows the page.
        AdInfo bare = PlayableExample.ad(base, false);
        // No app info and no highlight tags: the score row stays hidden and binding still
        // succeeds.
        bare.appInfo = null;
        bare.highlightTags = null;
        PlayableLoadingPageView page = new PlayableLoadingPageView(activity, 0);
        page.bindAd(bare, activity, null);
        assertEquals(View.GONE, page.scoreLayout.getVisibility());
        // Bound without a callback, the icon shows sound-on.
        assertEquals(R.drawable.tapad_ic_sound_on, icon(page.volumeImageView));
        page.release();
    }

    @Test
    public void completionPageBindsTheBannerOverTheBlurredIconWhoseTapOpensTheAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Taking the completion view from the inflated landscape layout gives it its child views
        // without starting an activity.
        PlayableCompleteView page = LayoutInflater.from(activity).inflate(R.layout.tapad_activity_playable_landscape, null)
                .findViewById(R.id.playableCompleteView);
        AdInfo ad = PlayableExample.ad(base, false);
        ad.appInfo.appIcon = new com.tapsdk.tapad.model.entities.ImageInfo();
        // A file URI to a drawable in the source tree; the default icon shows until it loads, then
        // a BitmapDrawable replaces it.
        ad.appInfo.appIcon.imageUrl = new File("src/main/res/drawable/tapad_temp_icon.png").toURI().toString();
        // A clickable action area with interactionType 0 and a landing URL: the tap reports type 1
        // at complete_banner and opens the landing URL.
        ad.btnInteractionInfo.interactionType = 0;
        ad.btnInteractionInfo.actionAreaClickable = true;
        ad.landingUrl = "https://example.com/starfarm";
        List<String> events = new ArrayList<>();
        page.bind(activity, ad, null, event -> events.add(event.type + " " + event.position));
        assertEquals(R.drawable.tapad_app_icon_default, icon(page.backgroundImageView));
        assertEquals("星光农场", ((android.widget.TextView) page.findViewById(R.id.bottomSquareBannerTitleTextView)).getText().toString());
        await(() -> page.backgroundImageView.getDrawable() instanceof BitmapDrawable);
        page.backgroundImageView.performClick();
        assertEquals(List.of("1 complete_banner"), events);
        assertEquals("https://example.com/starfarm", shadowOf(activity).getNextStartedActivity().getDataString());

        // The blur spreads an edge over radius pixels of the image scaled down by sampling.
        Bitmap halves = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 8; x++) {
            halves.setPixel(x, 0, x < 4 ? Color.BLACK : Color.WHITE);
        }
        // Radius 1 averages each pixel with its two neighbours: pixel 3 sees black, black, white,
        // giving 255/3 = 85; pixel 4 sees two whites, 170; pixels 2 and 5 see one colour only, 0
        // and 255.
        Bitmap blurred = new BlurTransformation(1, 1, activity).transform(halves);
        assertEquals("0 85 170 255", Color.red(blurred.getPixel(2, 0)) + " " + Color.red(blurred.getPixel(3, 0)) + " "
                + Color.red(blurred.getPixel(4, 0)) + " " + Color.red(blurred.getPixel(5, 0)));
        // Sampling 2 halves the 8-pixel width to 4.
        assertEquals(4, new BlurTransformation(1, 2, activity).transform(halves).getWidth());
    }

    @Test
    public void complianceFooterShowsTheAppsLinksForDownloadAdsAndReportsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo ad = PlayableExample.ad(base, false);
        ad.appInfo.permissionUrl = "https://example.com/permissions";
        ad.appInfo.versionName = "1.2.0";
        ad.logoInfo = new LogoInfo();
        ad.logoInfo.title = "星光广告联盟";
        ComplianceView footer = new ComplianceView(activity, null);
        footer.bindAdInfo(activity, ad);
        // Bound twice, but the count below is one impression: binding the same view again does not
        // report again.
        footer.bindAdInfo(activity, ad);
        // describeTextView is hidden, privacy and permission links show, and adLogoTextView shows
        // its own label, not logoInfo.title, with the logo image hidden.
        assertEquals("GONE VISIBLE VISIBLE 版本：1.2.0 星光工作室 广告 GONE", (footer.describeTextView.getVisibility() == View.GONE ? "GONE" : "VISIBLE")
                + " " + (footer.privacyTextView.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE")
                + " " + (footer.permissionTextView.getVisibility() == View.VISIBLE ? "VISIBLE" : "GONE")
                + " " + footer.privacyVersionTextView.getText() + " " + footer.supplierTextView.getText()
                + " " + footer.adLogoTextView.getText() + " " + (footer.adLogoImageView.getVisibility() == View.GONE ? "GONE" : "VISIBLE"));
        footer.privacyTextView.performClick();
        assertEquals("https://example.com/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, ShadowLog.getLogsForTag("EventTracker").stream().filter(l -> l.msg.startsWith("ComplianceView/impression")).count());

        // With interactionType 0 the supplier stays empty, and the impression count stays at one
        // though a new view was bound.
        ad.btnInteractionInfo.interactionType = 0;
        ComplianceView plain = new ComplianceView(activity, null);
        plain.bindAdInfo(activity, ad);
        assertEquals("", plain.supplierTextView.getText().toString());
        assertEquals(1, ShadowLog.getLogsForTag("EventTracker").stream().filter(l -> l.msg.startsWith("ComplianceView/impression")).count());
    }
}
