/*
 * Runs as one sequential script. The bid and report steps run while StandInAdServer is open, and
 * the device id, OAID, location and experiment steps run after it closes; each step prints one
 * line. Results are read straight from the returned objects, so a missing ad or a timed-out report
 * shows up as an exception or a "failed" line rather than as an assertion.
 */
package com.tapsdk.tapad;

import android.os.Looper;

import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the ad component's network jobs (run under Robolectric): starts the stand-in
 * ad service on 127.0.0.1, sets the component up against it, asks for a bid and sends an activity
 * report through the registry's client, and prints what came back.
 */
public final class AdServiceExample {
    public static void run() throws Exception {
        String aesKey = "example-aes-key!";
        // The space id given to the server is the one the first bid asks for; the bid for space 7
        // below is handled through NoAdException.
        try (StandInAdServer server = new StandInAdServer(aesKey, 1001L)) {
            TapAdConfig config = new TapAdConfig();
            config.mMediaId = 42L;
            config.baseUrl = server.baseUrl();
            // Must equal the key the server was built with; init hands this config to TapAdManager
            // before any request is made.
            config.aesKey = aesKey;
            TapAdManager.get().init(RuntimeEnvironment.getApplication(), config);
            HttpApiClient client = ApiClientRegistry.Holder.INSTANCE.getClient("TapAdSDK");

            TapAdReq.BidRequest bid = TapAdReq.BidRequest.newBuilder()
                    .addImpression(TapAdReq.ImpressionObject.newBuilder().setSpaceId(1001L).build()).build();
            TapAdResp.BidResponse response = client.requestBid(new HashMap(), new HashMap(), bid);
            // getAds(0) assumes at least one ad; an empty answer would throw
            // IndexOutOfBoundsException here instead of printing.
            System.out.println("bid for space 1001: code " + response.getCode() + ", " + response.getAdsCount()
                    + " ad(s), first for space " + response.getAds(0).getSpaceId() + ", request " + response.getRequestId());
            try {
                // A bid for a space the server was not given; only NoAdException is caught, so any
                // other failure ends the run.
                client.requestBid(new HashMap(), new HashMap(), TapAdReq.BidRequest.newBuilder()
                        .addImpression(TapAdReq.ImpressionObject.newBuilder().setSpaceId(7L).build()).build());
            } catch (NoAdException e) {
                System.out.println("bid for space 7: " + e.getMessage());
            }

            // One-slot arrays let the anonymous callback store results the loop below can see,
            // since captured locals must be effectively final.
            ReportResult[] answer = new ReportResult[1];
            Exception[] failure = new Exception[1];
            new ActivityReporter().reportAsync(new UserAction[] {new UserAction(1, System.currentTimeMillis(), 300L, 1)},
                    config, new TapAdManager.ReportCallback() {
                        @Override
                        public void onSuccess(ReportResult result) {
                            answer[0] = result;
                        }

                        @Override
                        public void onFailure(Exception e) {
                            failure[0] = e;
                        }
                    });
            // Stops as soon as either slot is set, or after 500 rounds of 10 ms; idling the main
            // looper lets a callback posted there run.
            for (int i = 0; i < 500 && answer[0] == null && failure[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // If neither slot was set in time, this prints "activity report failed: null".
            System.out.println(answer[0] != null
                    ? "activity report: code " + answer[0].code + ", " + answer[0].message
                    : "activity report failed: " + failure[0]);
        }
        android.content.Context context = RuntimeEnvironment.getApplication();
        DeviceId deviceId = new DeviceId(new ModuleContext(), DeviceIdType.ADVERTISING_ID);
        // run() is called directly on this thread, so deviceId is read only after the task has
        // returned.
        new AdvertisingIdTask(context, new SettingsStore(context), deviceId).run();
        System.out.println("device id: type " + deviceId.type + ", id " + deviceId.id);
        // The future is already complete with no error and "oaid-example", so the task does not
        // wait on the fetcher before calling back.
        new OaidFetchTask(new OaidFetcher(), java.util.concurrent.CompletableFuture.completedFuture(
                new ResultPair(null, "oaid-example")), (error, oaid) -> System.out.println("oaid: " + oaid)).run();
        LocationTracker tracker = LocationTracker.LocationTrackerHolder.instance;
        tracker.requestLocation();
        // Idling the main looper lets a location answer posted there arrive before the fields are
        // read; with no provider the location stays null.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("location: " + (tracker.location == null ? "none (no provider on this host)"
                : tracker.location.latitude + "," + tracker.location.longitude) + ", took " + tracker.locateDuration + " ms");
        // Stored under a key with an exp_ prefix, while getExperiment below is asked for the bare
        // name and falls back to 0.
        LocalStore.getInstance().put("exp_download_cancelable_switch", 1, 2);
        System.out.println("experiment download_cancelable_switch: "
                + ExperimentConfig.getExperiment("download_cancelable_switch", Integer.class, 0));
    }
}
