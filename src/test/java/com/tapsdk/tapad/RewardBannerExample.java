/*
 * Shows three reward banners in turn against one local server holding a generated APK, with one
 * shared click callback. The completion banner is given a null task and its own task is read back
 * after a click. The landscape and portrait banners are bound to tasks built here. Each stage
 * binds an ad from downloadAd, starts the download by button, avatar tap or simulated shake, waits
 * with await and prints through print. The accelerometer is added before any banner binds, and the
 * server is closed by try-with-resources after the last stage.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.Spanned;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.banner.BaseBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.CircularProgressView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardCompleteBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardLandscapeBannerView;
import com.tapsdk.tapad.internal.ui.views.banner.NewRewardPortraitBannerView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.LogoInfo;

import java.io.File;
import java.util.HashMap;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part for the reward banners (run under Robolectric): shows the completion banner and
 * the landscape and portrait reward banners for a download ad (its APK on 127.0.0.1), drives the
 * download from the button, the avatar and a shake through the sensor manager, and prints each
 * banner's label and the avatar's progress.
 */
public final class RewardBannerExample {

    public static void run(Activity activity) throws Exception {
        // 4 << 20 is 4,194,304 bytes, which matches the "4.0MB" size text downloadAd sets.
        byte[] apk = DownloadTestSupport.apkBytes(4 << 20);
        addAccelerometer(activity);
        try (StandInApkServer server = new StandInApkServer("starfarm.apk", apk)) {
            // The callback only prints each click event's type and position.
            RewardCallback host = event -> System.out.println("  host heard: click area " + event.type + " on " + event.position);

            NewRewardCompleteBannerView complete = new NewRewardCompleteBannerView(activity, null);
            activity.setContentView(complete);
            complete.bindAd(activity, downloadAd(server.url(), apk.length), null, host);
            print("completion banner", complete, complete.interactionTextView, complete.interactionHintTextView, complete.avatarSurfaceView);
            complete.interactionTextView.performClick();
            // With a null task passed to bindAd, the completion banner's task exists only after
            // the button click, so it is fetched here.
            DownloadTask task = complete.getDownloadTask();
            // Waiting for at least 20 percent puts the avatar taps on a running download; print
            // marks the ring "paused" while its marks show.
            await(() -> task.getProgress() >= 20);
            print("button clicked, task status " + task.getStatus(), complete, complete.interactionTextView, complete.interactionHintTextView, complete.avatarSurfaceView);
            complete.avatarSurfaceView.performClick();
            print("avatar tapped, task status " + task.getStatus(), complete, complete.interactionTextView, complete.interactionHintTextView, complete.avatarSurfaceView);
            complete.avatarSurfaceView.performClick();
            print("avatar tapped again, task status " + task.getStatus(), complete, complete.interactionTextView, complete.interactionHintTextView, complete.avatarSurfaceView);
            // release drops the avatar view and leaves the task at status 5, as the tests check,
            // before the content view is replaced.
            complete.release();

            NewRewardLandscapeBannerView landscape = new NewRewardLandscapeBannerView(activity, null);
            activity.setContentView(landscape);
            AdInfo ad = downloadAd(server.url(), apk.length);
            // Here the host builds the task itself and keeps it to wait on and cancel.
            DownloadTask landscapeTask = new DownloadTask(activity, null, ad, AdType.RewardedAd);
            landscape.bindAd(activity, ad, landscapeTask, host);
            print("landscape banner", landscape, landscape.interactionText, landscape.interactionHintText, landscape.avatarView);
            // No click in this stage: the shake alone starts the download, through the
            // accelerometer added at the top.
            shake(activity);
            await(() -> landscapeTask.getProgress() >= 20);
            print("shaken, task status " + landscapeTask.getStatus(), landscape, landscape.interactionText, landscape.interactionHintText, landscape.avatarView);
            // Cancelling stops the landscape download before the portrait stage starts its own
            // from the same server.
            landscapeTask.perform(new CancelAction());

            NewRewardPortraitBannerView portrait = new NewRewardPortraitBannerView(activity, null);
            activity.setContentView(portrait);
            AdInfo portraitAd = downloadAd(server.url(), apk.length);
            DownloadTask portraitTask = new DownloadTask(activity, null, portraitAd, AdType.RewardedAd);
            portrait.bindAd(activity, portraitAd, portraitTask, host);
            print("portrait banner", portrait, portrait.interactionTextView, portrait.interactionHintTextView, portrait.avatarView);
            portrait.interactionTextView.performClick();
            // This stage waits for status 4 rather than for a progress share, then prints the
            // banner in that state.
            await(() -> portraitTask.getStatus() == 4);
            print("downloaded, task status " + portraitTask.getStatus(), portrait, portrait.interactionTextView, portrait.interactionHintTextView, portrait.avatarView);
        }
    }

    /** A download ad whose button takes a shake on any axis, with score, links and an ad marker. */
    static AdInfo downloadAd(String apkUrl, int size) {
        // The icon is a file URI built from a path relative to the working directory, so the run
        // must start in the module directory.
        AdInfo ad = DownloadTestSupport.ad("com.example.starfarm", apkUrl, size,
                new File("src/main/res/drawable/tapad_temp_icon.png").toURI().toString());
        ad.materialInfo.description = "种田、收获、交朋友";
        ad.btnInteractionInfo = new InteractionInfo();
        ad.btnInteractionInfo.interactionType = 1;
        ad.btnInteractionInfo.shakeEnabled = true;
        ad.btnInteractionInfo.config = new HashMap<>();
        // Only the enable flags are set, as "true" for x, y and z, so no thresholds come from the
        // config.
        for (String axis : new String[]{"x", "y", "z"}) {
            ad.btnInteractionInfo.config.put(axis + "_speed_enable", "true");
        }
        ad.appInfo.score = 8.6f;
        ad.appInfo.fileSizeText = "4.0MB";
        ad.appInfo.versionName = "1.2.0";
        ad.appInfo.supplier = "星光工作室";
        ad.appInfo.privacyUrl = "https://example.com/privacy";
        ad.logoInfo = new LogoInfo();
        ad.logoInfo.showImage = 1;
        ad.logoInfo.image = new ImageInfo();
        // The ad marker reuses the app icon's URL, so it loads from the same local file.
        ad.logoInfo.image.imageUrl = ad.appInfo.appIcon.imageUrl;
        return ad;
    }

    /** Gives the device an accelerometer, for the banners' shake controllers. */
    static void addAccelerometer(Context context) {
        // Robolectric's sensor manager gets the sensor through its shadow; the banners must bind
        // after this for their controllers to register.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    /** Two readings: the device at rest, then jerked 40 m/s² along x. */
    static void shake(Context context) {
        // Order matters: the at-rest reading comes first so the jump to 40 on x follows it; the
        // 9.8 on z is gravity with the device flat.
        for (float x : new float[]{0, 40}) {
            shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                            .setValues(new float[]{x, 0, 9.8f}).build());
        }
    }

    /**
     * Prints every text collected from the banner's views, then the button label or "hidden", the
     * hint only while shown, and the avatar ring as a rounded percentage of its 0..1 progress, so
     * 0.45 prints "45%", with "paused" added while its marks show.
     */
    private static void print(String what, BaseBannerView banner, TextView button, TextView hint, AvatarSurfaceView avatar) {
        CircularProgressView ring = avatar.progressView;
        StringBuilder texts = new StringBuilder();
        DownloadExample.collect(banner, texts);
        System.out.println(what + ":" + texts);
        System.out.println("  button " + (button.isShown() ? "\"" + label(button) + "\"" : "hidden")
                + ", hint \"" + (hint.isShown() ? hint.getText() : "") + "\", avatar progress "
                + (ring.isShown() ? Math.round(ring.getProgress() * 100) + "%" + (ring.showMarks ? " paused" : "") : "hidden"));
    }

    /** The button's text, its shake icon (the span over the leading "$") shown as [shake]. */
    static String label(TextView button) {
        CharSequence text = button.getText();
        boolean icon = text instanceof Spanned && ((Spanned) text).getSpans(0, 1, DrawableSpan.class).length > 0;
        // The shake icon counts as present only when a DrawableSpan covers the first character.
        // The "$" it covers is then dropped, so a spanned "$下载" prints as "[shake]下载". Otherwise
        // the text is returned unchanged.
        return icon ? "[shake]" + text.subSequence(1, text.length()) : text.toString();
    }
}
