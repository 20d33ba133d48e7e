/*
 * Builds both ads on one vertical screen. ad() shapes two AdInfo objects, banner() wires a
 * BannerAdInfoCard and its BannerAdActionHandler into a BannerAdView, and appCard() builds an
 * AppInfoCardComponent whose taps go to that banner. Only the download ad gets a DownloadTask; the
 * task drives the download button's state and is cancelled before its banner is closed. All output
 * is println lines built from the views' text.
 */
package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.TagDetail;

import java.io.File;
import java.util.ArrayList;

/**
 * The host's part for the banner jobs (run under Robolectric): shows a banner info card and an app
 * info card for a download ad (its APK served on 127.0.0.1) and for a plain ad, prints what they
 * show, then clicks the download button, pauses and closes that banner, and taps the plain cards.
 */
public final class BannerCardExample {
    /**
     * Shared by both banners, so the printed lines do not say which banner fired.
     */
    private static final TapBannerAd.BannerInteractionListener HOST = new TapBannerAd.BannerInteractionListener() {
        @Override
        public void onAdClick() {
            System.out.println("host heard: ad clicked");
        }

        @Override
        public void onAdClose() {
            System.out.println("host heard: banner closed");
        }
    };

    public static void run(Activity activity) throws Exception {
        // 4 << 20 is 4,194,304 bytes, served by StandInApkServer as the download ad's APK.
        byte[] apk = DownloadTestSupport.apkBytes(4 << 20);
        try (StandInApkServer server = new StandInApkServer("starfarm.apk", apk)) {
            // A path relative to the working directory, so the icon file is found only when
            // running from the module root.
            String icon = new File("src/main/res/drawable/tapad_temp_icon.png").toURI().toString();
            // interactionType 1 makes this the download ad, and ad() turns shaking on for it; the
            // plain ad gets 0, no download URL and a size of 0.
            AdInfo download = ad(DownloadTestSupport.ad("com.example.starfarm", server.url(), apk.length, icon), 1, "种田、收获、交朋友");
            AdInfo plain = ad(DownloadTestSupport.ad("com.example.farmnews", null, 0, icon), 0, "");
            plain.materialInfo.title = "农场周报";
            plain.landingUrl = "https://example.com/farmnews";
            plain.appInfo.score = 8.6F;
            LinearLayout screen = new LinearLayout(activity);
            screen.setOrientation(LinearLayout.VERTICAL);
            activity.setContentView(screen);

            // Only this ad has a task; the plain banner is built with null, so its card gets no
            // display condition.
            DownloadTask task = new DownloadTask(activity, null, download);
            BannerAdView downloadBanner = new BannerAdView(activity, download, BannerAdView.LayoutType.WAVES);
            BannerAdInfoCard downloadCard = banner(activity, download, task, downloadBanner, HOST);
            BannerAdView plainBanner = new BannerAdView(activity, plain, BannerAdView.LayoutType.TRAIN);
            BannerAdInfoCard plainCard = banner(activity, plain, null, plainBanner, HOST);
            LinearLayout plainAppCard = appCard(activity, plain, plainBanner);
            // This order fixes the screen's children: index 1 is the download ad's app card, which
            // the print below reads with getChildAt(1).
            for (View view : new View[]{downloadBanner.rootView, appCard(activity, download, downloadBanner), plainBanner.rootView, plainAppCard}) {
                screen.addView(view);
            }
            // Waiting for the icon's drawable keeps the first print from running before the icon
            // has loaded.
            await(() -> downloadCard.appIconView.getAppIconView().getDrawable() != null);
            print("banner card, download ad", downloadCard.rootLayout);
            // Index 0 is the button's left compound drawable; true means one is set.
            System.out.println("  shake icon on the button: " + (downloadCard.downloadButton.getCompoundDrawables()[0] != null));
            print("app card, download ad", screen.getChildAt(1));
            print("banner card, plain ad", plainCard.rootLayout);
            print("app card, plain ad", plainAppCard);

            downloadCard.downloadButton.performClick();
            // Waits until the task reports progress of at least 20, then refreshes the button so
            // its text matches the task.
            await(() -> task.getProgress() >= 20);
            downloadCard.refreshDownloadButton();
            print("download button clicked, task status " + task.getStatus(), downloadCard.downloadButton);
            // Calling onShow directly replays the banner coming back on screen; the print then
            // shows how the button reads the task's status.
            downloadBanner.mViewListener.onShow();
            print("banner shown again, task status " + task.getStatus(), downloadCard.downloadButton);
            // The task is cancelled before onClose runs; the next line shows whether closing
            // removed the banner's root from its parent.
            task.perform(new CancelAction());
            downloadBanner.mViewListener.onClose();
            System.out.println("download banner on screen: " + (downloadBanner.rootView.getParent() != null));

            plainCard.appIconView.performClick();
            // The plain ad's icon tap starts an activity, and its action and data show the page it
            // opens.
            Intent page = shadowOf(activity).getNextStartedActivity();
            System.out.println("plain banner icon tapped, opens " + page.getAction() + " " + page.getDataString());
            plainAppCard.performClick();
            System.out.println("plain app card tapped, opens " + shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    /**
     * Fills in the button interaction, a description, a track id such as
     * "com.example.starfarm-track" and two highlight tags on the given AdInfo, and returns that
     * same object.
     */
    private static AdInfo ad(AdInfo ad, int interactionType, String description) {
        ad.btnInteractionInfo = new InteractionInfo();
        ad.btnInteractionInfo.interactionType = interactionType;
        ad.btnInteractionInfo.shakeEnabled = interactionType == 1;
        ad.materialInfo.description = description;
        ad.trackId = ad.appInfo.packageName + "-track";
        ad.highlightTags = new ArrayList<>();
        for (String tag : new String[]{"模拟", "休闲"}) {
            TagDetail detail = new TagDetail();
            detail.text = tag;
            ad.highlightTags.add(detail);
        }
        return ad;
    }

    /** A banner for the ad: its info card, its actions handled by BannerAdActionHandler for the host. */
    static BannerAdInfoCard banner(Activity activity, AdInfo ad, DownloadTask task, BannerAdView view,
                                   TapBannerAd.BannerInteractionListener host) {
        // The display condition wraps a DownloadButtonState only when there is a task; the plain
        // card gets null.
        BannerAdInfoCard card = new BannerAdInfoCard(activity, ad, new BannerClickHandler(view),
                task == null ? null : new AdDisplayCondition(new DownloadButtonState(activity, task, ad)));
        // The handler goes on the view with the host listener, so calling onShow or onClose on
        // mViewListener reaches both the banner state and the host.
        view.mViewListener = new BannerAdActionHandler(activity, new AdDisplayState(view, card, task), host, new View[]{view.rootView});
        view.rootView.addView(card.createCardLayout());
        return card;
    }

    /** The app card for the ad, its taps going to the banner. */
    static LinearLayout appCard(Activity activity, AdInfo ad, BannerAdView banner) {
        AppInfoCardComponent.Builder builder = new AppInfoCardComponent.Builder(activity, ad);
        // Taps on the app card go through BannerCardClickListener to the banner, which is why
        // run() reads the started activity after tapping it.
        builder.listener = new BannerCardClickListener(banner);
        // The track id set by ad() also serves as the card's ad id.
        builder.adId = ad.trackId;
        return new AppInfoCardComponent(builder).buildCardView();
    }

    private static void print(String what, View view) {
        StringBuilder texts = new StringBuilder();
        // DownloadExample.collect walks the view and appends its text into texts.
        DownloadExample.collect(view, texts);
        System.out.println(what + ":" + texts);
    }
}
