package com.tapsdk.tapad;

import static com.tapsdk.tapad.DownloadTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.DynamicHeader;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.TagDetail;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The banner info card, the banner's actions and the app info card, joined as a banner joins them. */
@RunWith(RobolectricTestRunner.class)
public class BannerCardTest {
    private Activity activity;
    private HttpServer monitor;
    /**
     * Each request the monitor receives, as the path with its query, a space and the X-Ad header
     * value; a request without that header shows the word null. Tests poll it in arrival order.
     */
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    /**
     * Host listener callbacks in the order they fire, each "click" or "close".
     */
    private final List<String> host = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Drops any engine singleton left by an earlier test, so files and tasks it knew are not
        // seen here.
        DownloadEngine.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Port 0 lets the system pick a free port, and ad() reads the chosen port back with
        // getAddress().getPort().
        monitor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        monitor.createContext("/", exchange -> {
            reports.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Ad"));
            // 204 with length -1 sends headers only, with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        monitor.start();
    }

    @After
    public void tearDown() {
        monitor.stop(0);
    }

    /** An ad with its click reports at /click, the header X-Ad: v1 sent with them. */
    private AdInfo ad(boolean download, String apkUrl) {
        // 4 << 20 is 4,194,304 bytes. The icon is a file URI to a drawable in the source tree, so
        // loading it needs no network.
        AdInfo ad = DownloadTestSupport.ad("com.example.farm", apkUrl, 4 << 20,
                new File("src/main/res/drawable/tapad_temp_icon.png").toURI().toString());
        ad.materialInfo.description = "种田、收获、交朋友";
        ad.btnInteractionInfo = new InteractionInfo();
        // The tests treat type 1 as the download banner, which has a download button, and 0 as the
        // plain banner, where downloadButton is null.
        ad.btnInteractionInfo.interactionType = download ? 1 : 0;
        ad.btnInteractionInfo.shakeEnabled = true;
        ad.landingUrl = "https://example.com/farm";
        ad.trackId = "t-1";
        ad.trackBackData = new TrackBackData("r-1", "t-1", 1001);
        ad.trackBackData.data = "back-1";
        // The __TYPE__ placeholder is filled in before sending; a button click is expected to
        // arrive as type=0.
        ad.clickMonitorUrls = new ArrayList<>(List.of("http://127.0.0.1:" + monitor.getAddress().getPort() + "/click?type=__TYPE__"));
        DynamicHeader header = new DynamicHeader();
        header.key = "X-Ad";
        header.value = "v1";
        ad.clickMonitorHeaders = new ArrayList<>(List.of(header));
        return ad;
    }

    /** A banner for the ad in the activity, telling the host's listener. */
    private BannerAdInfoCard banner(AdInfo ad, DownloadTask task, BannerAdView view) {
        BannerAdInfoCard card = BannerCardExample.banner(activity, ad, task, view, new TapBannerAd.BannerInteractionListener() {
            @Override
            public void onAdClick() {
                host.add("click");
            }

            @Override
            public void onAdClose() {
                host.add("close");
            }
        });
        // Attaches the banner's root view, so the close test can check that onClose detaches it
        // again.
        activity.setContentView(view.rootView);
        return card;
    }

    /**
     * Returns the newest message for the tag. It throws on an empty log list, so it is only called
     * after an action that logs.
     */
    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void downloadBannerStartsPausesResumesAndCloses() throws Exception {
        byte[] apk = DownloadTestSupport.apkBytes(4 << 20);
        try (StandInApkServer server = new StandInApkServer("farm.apk", apk)) {
            AdInfo ad = ad(true, server.url());
            DownloadTask task = new DownloadTask(activity, null, ad);
            BannerAdView view = new BannerAdView(activity, ad, BannerAdView.LayoutType.WAVES);
            BannerAdInfoCard card = banner(ad, task, view);
            assertEquals("下载", card.downloadButton.getText().toString());
            assertNotNull(card.downloadButton.getCompoundDrawables()[0]);
            // The icon loads asynchronously, so the test waits for a drawable before clicking.
            await(() -> card.appIconView.getAppIconView().getDrawable() != null);

            // One button click must log the banner click with the track id and back data, report
            // to the monitor with the header, start the task (status 2) and tell the host once.
            card.downloadButton.performClick();
            assertTrue(lastLog("ClickTracker").startsWith("Banner click track=t-1 data=back-1"));
            assertTrue(lastLog("ClickTracker").contains("layout_type=waves"));
            assertEquals("/click?type=0 v1", reports.poll(5, TimeUnit.SECONDS));
            assertEquals(2, task.getStatus());
            assertEquals(List.of("click"), host);
            // Waiting for progress means the download is really running before the view callbacks
            // below act on it.
            await(() -> task.getProgress() > 0);

            // The test expects onShow to pause a running task (status 3, resume label) and onSkip
            // to restart it, with the label then showing a percentage. onDownloadClick toggles it
            // back to paused.
            view.mViewListener.onShow();
            assertEquals(3, task.getStatus());
            assertEquals("继续下载", card.downloadButton.getText().toString());
            view.mViewListener.onSkip();
            assertEquals(2, task.getStatus());
            assertTrue(card.downloadButton.getText().toString().endsWith("%"));
            view.mViewListener.onDownloadClick(ad);
            assertEquals(3, task.getStatus());

            // Closing detaches the root. The host has heard one more click from the callbacks
            // above, followed by the close.
            view.mViewListener.onClose();
            assertNull(view.rootView.getParent());
            assertEquals(List.of("click", "click", "close"), host);
            // Cancels the task so its download does not outlive the test and its server.
            task.perform(new CancelAction());
        }
    }

    @Test
    public void buttonLabelFollowsTheTaskState() throws Exception {
        // The URL is never fetched here: the label depends only on what files exist on disk and on
        // whether the package is installed.
        AdInfo ad = ad(true, "http://127.0.0.1:9/farm.apk");
        DownloadButtonState state = new DownloadButtonState(activity, new DownloadTask(activity, null, ad), ad);
        BannerAdInfoCard card = new BannerAdInfoCard(activity, ad, null, new AdDisplayCondition(state));
        card.createCardLayout();
        // APK path the engine uses for this download. partOf(apk) gives its partial-download file,
        // which the loop writes first.
        File apk = DownloadEngine.get(activity).fileFor(state.downloadTask.downloadInfo);
        apk.getParentFile().mkdirs();
        List<String> labels = new ArrayList<>(List.of(card.downloadButton.getText().toString()));
        // First pass: only a 1 KB partial file exists, giving the resume label. Second pass: the
        // full file exists, giving the install label. A fresh DownloadTask is made each time so
        // the state is read again from disk.
        for (File file : new File[]{DownloadEngine.partOf(apk), apk}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024]);
            }
            state.downloadTask = new DownloadTask(activity, null, ad);
            card.refreshDownloadButton();
            labels.add(card.downloadButton.getText().toString());
        }
        // The test app's own package is installed, so the label becomes the open label.
        ad.appInfo.packageName = activity.getPackageName();
        card.refreshDownloadButton();
        labels.add(card.downloadButton.getText().toString());
        assertEquals(List.of("下载", "继续下载", "安装", "打开"), labels);
    }

    @Test
    public void plainBannerReportsThroughItsTrackerAndOpensTheLandingPage() throws Exception {
        AdInfo ad = ad(false, null);
        // With an empty description, the description line is set to GONE.
        ad.materialInfo.description = "";
        ad.tapADTrackerObject = new TapADTrackerObject();
        // Clicks are expected to report through the tracker URLs stored under key 0. These
        // requests carry no X-Ad header, which is why the report reads "/tracker null".
        ad.tapADTrackerObject.urls.put(0, new ArrayList<>(List.of("http://127.0.0.1:" + monitor.getAddress().getPort() + "/tracker")));
        BannerAdView view = new BannerAdView(activity, ad, BannerAdView.LayoutType.TRAIN);
        BannerAdInfoCard card = banner(ad, null, view);
        assertNull(card.downloadButton);
        // Walks rootLayout to its first child, that child's third child (the text column), and
        // then that column's third child, the description.
        LinearLayout text = (LinearLayout) ((LinearLayout) card.rootLayout.getChildAt(0)).getChildAt(2);
        assertEquals(View.GONE, text.getChildAt(2).getVisibility());

        // An icon tap counts as a supplementary click. It reports, opens the landing page with
        // ACTION_VIEW and tells the host once.
        card.appIconView.performClick();
        assertTrue(lastLog("ClickTracker").contains("is_click_supplement=true"));
        assertEquals("/tracker null", reports.poll(5, TimeUnit.SECONDS));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/farm", page.getDataString());
        assertEquals(List.of("click"), host);
        // No second report arrives within 200 ms, so the clickMonitorUrls are not also hit for
        // this click.
        assertNull(reports.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void appInfoCardTracksCardAndIconTapsAndHandsThemToTheBanner() {
        AdInfo ad = ad(false, null);
        ad.highlightTags = new ArrayList<>();
        for (String tag : new String[]{"模拟", "休闲", "种田", "多人"}) {
            TagDetail detail = new TagDetail();
            detail.text = tag;
            ad.highlightTags.add(detail);
        }
        ad.materialInfo.description = "";
        BannerAdView view = new BannerAdView(activity, ad, BannerAdView.LayoutType.TRAIN);
        banner(ad, null, view);
        LinearLayout card = BannerCardExample.appCard(activity, ad, view);
        LinearLayout info = (LinearLayout) card.getChildAt(2);
        // The title comes from the shared DownloadTestSupport.ad fixture.
        assertEquals("星光农场", ((TextView) info.getChildAt(0)).getText().toString());
        LinearLayout tags = (LinearLayout) info.getChildAt(4);
        // Four tags give five children, with the third tag at index 4, so the tags follow one
        // leading child.
        assertEquals(5, tags.getChildCount());
        assertEquals("种田", ((TextView) tags.getChildAt(4)).getText().toString());
        assertEquals(View.GONE, info.getChildAt(2).getVisibility());
        assertEquals(View.GONE, info.getChildAt(5).getVisibility());

        // A card tap and an icon tap each log their own event id, and each passes a click on to
        // the banner's host listener. The card event also carries action=click and the tags joined
        // with commas.
        card.performClick();
        assertTrue(lastLog("EventTracker").startsWith("c02e23fa"));
        assertTrue(lastLog("EventTracker").contains("action=click"));
        assertTrue(lastLog("EventTracker").contains("tags=模拟,休闲,种田,多人"));
        assertEquals("https://example.com/farm", shadowOf(activity).getNextStartedActivity().getDataString());
        card.getChildAt(0).performClick();
        assertTrue(lastLog("EventTracker").startsWith("c940e547"));
        assertEquals(List.of("click", "click"), host);
        assertTrue(card.getChildAt(0) instanceof TapAdAppIconView);

        ad.highlightTags = null;
        ad.materialInfo.description = "种田、收获、交朋友";
        // A card built without a banner: with no tags and a description, the description wraps to
        // at most two lines, and child 5 of the text column is shown.
        LinearLayout bare = new AppInfoCardComponent(new AppInfoCardComponent.Builder(activity, ad)).buildCardView();
        TextView description = (TextView) ((LinearLayout) bare.getChildAt(2)).getChildAt(2);
        assertEquals(2, description.getMaxLines());
        assertFalse(description.isSingleLine());
        assertEquals(View.VISIBLE, ((LinearLayout) bare.getChildAt(2)).getChildAt(5).getVisibility());

        // Without a title, both the app info card and the banner card build their view as GONE.
        ad.materialInfo.title = null;
        assertEquals(View.GONE, new AppInfoCardComponent(new AppInfoCardComponent.Builder(activity, ad)).buildCardView().getVisibility());
        assertEquals(View.GONE, new BannerAdInfoCard(activity, ad, null, null).createCardLayout().getVisibility());
    }
}
