/*
 * Checks the completion, landscape and portrait reward banners under Robolectric, each against a
 * fresh local APK server and a freshly built activity. Banners are bound with a callback that
 * records every click event as "type position" in events, and tests compare that list against what
 * they expect. Downloads are started by button clicks, avatar taps or simulated shakes, waited on
 * with await and cancelled at the end so no transfer outlives its test. Task status numbers,
 * labels and visibilities are checked as the banners leave them.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static com.tapsdk.tapad.RewardBannerExample.label;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.SensorManager;
import android.view.View;

import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Landscape_Activity;
import com.tapsdk.tapad.stub.activity.Stub_Standard_Portrait_Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The completion and reward banners, their shake and tilt controller and the avatar's download progress. */
@RunWith(RobolectricTestRunner.class)
public class RewardBannerTest {
    /**
     * 2 << 20 is 2,097,152 bytes, which is why ad() sets the size text to "2.0MB".
     */
    private static final byte[] APK = DownloadTestSupport.apkBytes(2 << 20);
    private Activity activity;
    private StandInApkServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clearing the shared engine makes DownloadEngine.get build a new one for this test
        // instead of reusing what an earlier test left.
        DownloadEngine.instance = null;
        // A new server per test, closed in tearDown.
        server = new StandInApkServer("farm.apk", APK);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private AdInfo ad() {
        AdInfo ad = RewardBannerExample.downloadAd(server.url(), APK.length);
        ad.appInfo.fileSizeText = "2.0MB";
        return ad;
    }

    private NewRewardCompleteBannerView complete(AdInfo ad) {
        NewRewardCompleteBannerView banner = new NewRewardCompleteBannerView(activity, null);
        activity.setContentView(banner);
        // The recorded form, e.g. "0 complete_banner", is what the event lists below are compared
        // against.
        banner.bindAd(activity, ad, null, event -> events.add(event.type + " " + event.position));
        return banner;
    }

    @Test
    public void completionBannerShowsTheAdOpensItAndReleasesItsTask() {
        AdInfo ad = ad();
        ad.appInfo.score = 7;
        NewRewardCompleteBannerView banner = complete(ad);
        assertEquals("星光农场", ((android.widget.TextView) banner.findViewById(R.id.bottomSquareBannerTitleTextView)).getText().toString());
        assertEquals("7.0", banner.realScoreTextView.getText().toString());
        // A score of 7 fills the fourth star and leaves the fifth empty.
        assertEquals(R.drawable.tapad_star_filled, shadowOf(banner.scoreStar4ImageView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tapad_star_nofilled, shadowOf(banner.scoreStar5ImageView.getDrawable()).getCreatedFromResId());
        assertEquals("版本：1.2.0 星光工作室 广告", banner.privacyVersionTextView.getText() + " " + banner.supplierTextView.getText()
                + " " + banner.adLogoTextView.getText());
        // The description stays hidden on the completion banner even though downloadAd sets one.
        assertEquals(View.GONE, banner.describeTextView.getVisibility());
        banner.privacyTextView.performClick();
        // The privacy link opens an activity whose data is the ad's privacyUrl.
        assertEquals("https://example.com/privacy", shadowOf(activity).getNextStartedActivity().getDataString());

        banner.interactionTextView.performClick();
        DownloadTask task = banner.getDownloadTask();
        // The button click creates and starts the banner's own task, which reports status 2.
        assertEquals(2, task.getStatus());
        banner.performInteraction(0);
        // After both the button click and performInteraction(0), exactly one event has been
        // recorded.
        assertEquals(List.of("0 complete_banner"), events);

        banner.release();
        assertNull(banner.avatarSurfaceView);
        // Release nulls the avatar view and leaves the task at status 5.
        assertEquals(5, task.getStatus());
    }

    @Test
    public void buttonLabelFollowsInstallAndDownloadState() throws Exception {
        AdInfo ad = ad();
        // Each call binds a new completion banner, so the label reflects the size text, disk and
        // package state at bind time.
        assertEquals("[shake]下载 (2.0MB)", label(complete(ad).interactionTextView));
        ad.appInfo.fileSizeText = "0MB";
        assertEquals("[shake]下载", label(complete(ad).interactionTextView));
        // fileFor gives the target file and partOf its partial file; writing 1000 bytes there
        // makes a partial download without any transfer.
        File apk = DownloadEngine.get(activity).fileFor(DownloadInfo.of(ad.appInfo));
        apk.getParentFile().mkdirs();
        try (FileOutputStream part = new FileOutputStream(DownloadEngine.partOf(apk))) {
            part.write(APK, 0, 1000);
        }
        assertEquals("[shake]继续下载", label(complete(ad).interactionTextView));
        // Renaming the part file to the target makes the download look finished, and the label
        // changes again.
        assertTrue(DownloadEngine.partOf(apk).renameTo(apk));
        assertEquals("[shake]安装", label(complete(ad).interactionTextView));
        PackageInfo installed = new PackageInfo();
        installed.packageName = ad.appInfo.packageName;
        // A package with the ad's name installed changes the label once more.
        shadowOf(activity.getPackageManager()).installPackage(installed);
        assertEquals("[shake]打开", label(complete(ad).interactionTextView));

        // An interaction info with no settings already gives the portrait banner btnName and its
        // plain hint.
        ad.btnInteractionInfo = new InteractionInfo();
        ad.btnName = "去看看";
        NewRewardPortraitBannerView portrait = new NewRewardPortraitBannerView(activity, null);
        portrait.bindAd(activity, ad, null, null);
        assertEquals("去看看 跳转后，广告继续计时", portrait.interactionTextView.getText() + " " + portrait.interactionHintTextView.getText());
        // Without button interaction info both banners take the ad as a plain one.
        ad.btnInteractionInfo = null;
        portrait.bindAd(activity, ad, null, null);
        assertEquals("去看看 跳转后，广告继续计时", portrait.interactionTextView.getText() + " " + portrait.interactionHintTextView.getText());
        assertEquals("去看看", complete(ad).interactionTextView.getText().toString());
    }

    @Test
    public void avatarTapPausesAndResumesTheDownload() throws Exception {
        NewRewardCompleteBannerView banner = complete(ad());
        banner.interactionTextView.performClick();
        DownloadTask task = banner.getDownloadTask();
        // At 20 percent the download is running, so the first tap acts on a live transfer.
        await(() -> task.getProgress() >= 20);
        AvatarSurfaceView avatar = banner.avatarSurfaceView;
        avatar.performClick();
        // The first tap moves the task to status 3, shows the ring's marks and changes the label
        // to the continue form with the size.
        assertEquals(3, task.getStatus());
        assertTrue(avatar.progressView.showMarks);
        assertEquals("[shake]继续下载 (2.0MB)", label(banner.interactionTextView));
        avatar.performClick();
        // The second tap returns the task to status 2, clears the marks and leaves the button
        // frame invisible.
        assertEquals(2, task.getStatus());
        assertFalse(avatar.progressView.showMarks);
        assertEquals(View.INVISIBLE, banner.interactionFrameLayout.getVisibility());
        task.perform(new CancelAction());
    }

    @Test
    public void landscapeBannerRefreshesFromItsTaskAndReportsClicks() throws Exception {
        activity = Robolectric.buildActivity(Stub_Standard_Landscape_Activity.class).setup().get();
        // The landscape banner is built from an attribute set giving its first styleable attribute
        // the value "1".
        NewRewardLandscapeBannerView banner = new NewRewardLandscapeBannerView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.styleable.tapad_NewRewardLandscapeBannerView[0], "1").build());
        activity.setContentView(banner);
        AdInfo ad = ad();
        DownloadTask task = new DownloadTask(activity, null, ad, AdType.RewardedAd);
        banner.bindAd(activity, ad, task, event -> events.add(event.type + " " + event.position));
        // A listener the host sets before binding again is kept.
        banner.interactionListener = new TapBannerAd.BannerInteractionListener() {
            @Override
            public void onAdClick() {
                events.add("host: click");
            }

            @Override
            public void onAdClose() {
            }
        };
        banner.bindAd(activity, ad, task, event -> events.add(event.type + " " + event.position));
        // Binding twice leaves exactly one listener on the task, the banner's own
        // progressListener.
        assertEquals(List.of(banner.progressListener), task.listeners);
        banner.interactionText.performClick();
        await(() -> task.getProgress() >= 20);
        // The ring shows the task's percentage as a share, so 20 percent becomes 0.2.
        assertEquals(task.getProgress() / 100f, banner.avatarView.progressView.getProgress(), 0);
        assertEquals(View.VISIBLE, banner.avatarView.progressView.getVisibility());
        // The banner's callback event comes before the host listener's click, so both are told, in
        // that order.
        assertEquals(List.of("0 landscape_banner", "host: click"), events);
        // The stub activity records that it was told of the click.
        assertTrue(((Stub_Standard_Landscape_Activity) activity).adClicked);
        task.perform(new CancelAction());
    }

    @Test
    public void portraitBannerFollowsItsTaskAndHidesTheLogoInAFeed() throws Exception {
        activity = Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class).setup().get();
        NewRewardPortraitBannerView banner = new NewRewardPortraitBannerView(activity, null);
        activity.setContentView(banner);
        // With the type set to "NativeFeedAd" before binding, the logo layout is hidden.
        banner.setType("NativeFeedAd");
        AdInfo ad = ad();
        DownloadTask task = new DownloadTask(activity, null, ad, AdType.RewardedAd);
        banner.bindAd(activity, ad, task, event -> events.add(event.type + " " + event.position));
        assertEquals(View.GONE, banner.logoLayout.getVisibility());
        banner.interactionTextView.performClick();
        await(() -> task.getProgress() >= 20);
        // While downloading, the portrait banner hides its button frame and shows progress on the
        // avatar.
        assertEquals(View.GONE, banner.interactionFrame.getVisibility());
        assertEquals(task.getProgress() / 100f, banner.avatarView.progressView.getProgress(), 0);
        assertEquals(List.of("0 portrait_banner"), events);
        assertTrue(((Stub_Standard_Portrait_Activity) activity).adClicked);
        await(() -> task.getStatus() == 4);
        // After status 4 the label becomes the install form.
        assertEquals("[shake]安装", label(banner.interactionTextView));
    }

    @Test
    public void shakeThroughTheAccelerometerOpensTheAdAndStopsListening() {
        RewardBannerExample.addAccelerometer(activity);
        NewRewardCompleteBannerView banner = complete(ad());
        // The leading "$" is the placeholder the shake icon span covers; the hint joins the shake
        // prompt with the button text and size.
        assertTrue(banner.interactionTextView.getText().toString().startsWith("$"));
        assertEquals("摇一摇，下载 (2.0MB)", banner.interactionHintTextView.getText().toString());
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        assertTrue(shadowOf(sensors).hasListener(banner.interactionController));
        // The controller unregisters from the sensor while the banner is hidden and registers
        // again when it is shown.
        banner.setVisibility(View.GONE);
        assertFalse(shadowOf(sensors).hasListener(banner.interactionController));
        banner.setVisibility(View.VISIBLE);
        assertTrue(shadowOf(sensors).hasListener(banner.interactionController));

        // A single shake reports the click, starts the task at status 2 and unregisters the
        // controller, so a second shake would not fire.
        RewardBannerExample.shake(activity);
        assertEquals(List.of("0 complete_banner"), events);
        assertEquals(2, banner.getDownloadTask().getStatus());
        assertFalse(shadowOf(sensors).hasListener(banner.interactionController));
        banner.getDownloadTask().perform(new CancelAction());
    }

    @Test
    public void thresholdsAreClampedAndDetectorsFireOnlyPastThem() {
        AdInfo ad = ad();
        // A config of its own enables x speed with "1" and z tilt, sets x and y thresholds and
        // leaves z unset.
        ad.btnInteractionInfo.config = new HashMap<>();
        ad.btnInteractionInfo.config.put("x_speed_enable", "1");
        ad.btnInteractionInfo.config.put("x_speed", "1");
        ad.btnInteractionInfo.config.put("y_speed", "500");
        ad.btnInteractionInfo.config.put("z_degree_enable", "true");
        NewRewardPortraitBannerView banner = new NewRewardPortraitBannerView(activity, null);
        // initInteraction is called directly, without bindAd, so only the detectors are set up.
        banner.initInteraction(activity, ad, banner);
        // Thresholds are clamped: an x of 1 rises to 5.0, a y of 500 falls to 200.0, and the unset
        // z takes 30.0.
        assertEquals("5.0 200.0 30.0", banner.speedTracker.xSpeedThreshold + " " + banner.speedTracker.ySpeedThreshold
                + " " + banner.speedTracker.zSpeedThreshold);
        // The green and the white icon are tinted each on its own state.
        assertNotSame(banner.shakeDrawable.getConstantState(), banner.whiteShakeDrawable.getConstantState());

        AccelerometerDetector speed = banner.speedTracker;
        // At rest nothing fires; x of 4 stays under 5.0 and y of 100 under 200.0, while x of 10
        // passes 5.0.
        assertFalse(speed.onReading(0, 0, 9.8f));
        assertFalse(speed.onReading(4, 100, 9.8f));
        assertTrue(speed.onReading(10, 100, 9.8f));

        DegreeTracker degree = banner.degreeTracker;
        // Lying flat or on its side does not fire the tilt detector; gravity reversed on z does.
        assertFalse(degree.onReading(0, 0, 9.8f));
        assertFalse(degree.onReading(9.8f, 0, 0));
        assertTrue(degree.onReading(0, 0, -9.8f));
    }

    @Test
    public void avatarShowsTheIconAndTheProgressOverlay() throws Exception {
        AvatarSurfaceView avatar = complete(ad()).avatarSurfaceView;
        await(() -> avatar.avatarImageView.getDrawable() != null);
        // A progress of 1.3 is clamped to 1.0.
        avatar.updateProgress(View.VISIBLE, 1.3f, false, 0);
        assertEquals(1f, avatar.progressView.getProgress(), 0);
        assertFalse(avatar.progressView.showMarks);
        avatar.updateProgress(View.VISIBLE, 0.45f, true, 1);
        assertEquals(View.VISIBLE, avatar.progressView.getVisibility());
        assertTrue(avatar.progressView.showMarks);
        // A negative progress hides the ring.
        avatar.updateProgress(View.VISIBLE, -1, false, 0);
        assertEquals(View.GONE, avatar.progressView.getVisibility());
    }
}
