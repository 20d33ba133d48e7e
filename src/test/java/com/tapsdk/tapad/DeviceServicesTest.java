/*
 * Covers device-level services: the advertising-id fallback, OAID fetch results, location requests
 * and experiment lookup. setUp puts the Robolectric application into AppContextHolder, so code
 * that reads that static holder gets the test context. The OAID and location tests idle the main
 * looper after starting work, because their results arrive through it.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.context = context;
    }

    @Test
    public void advertisingIdFallsBackToOpenUdidWithoutPlayServices() {
        SettingsStore settings = new SettingsStore(context);
        DeviceId deviceId = new DeviceId(new ModuleContext(), DeviceIdType.ADVERTISING_ID);
        // Robolectric has no Play Services, so the task falls back to OPEN_UDID and writes both
        // the type and the generated id into the settings under the keys checked below.
        new AdvertisingIdTask(context, settings, deviceId).run();
        assertEquals(DeviceIdType.OPEN_UDID, deviceId.type);
        assertEquals("OPEN_UDID", settings.get("compass.android.api.DeviceId.type"));
        assertEquals(settings.get("compass.android.api.DeviceId.id"), deviceId.id);
        assertNotNull(deviceId.id);
    }

    /**
     * Runs the fetch synchronously against the given future, then idles the main looper so the
     * callback has filled the array before it is returned.
     */
    private static Object[] fetchOaid(Future<ResultPair> future) {
        Object[] result = new Object[2];
        new OaidFetchTask(new OaidFetcher(), future, (error, oaid) -> {
            result[0] = error;
            result[1] = oaid;
        }).run();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void oaidFetchDeliversResultOrError() {
        Object[] result = fetchOaid(CompletableFuture.completedFuture(new ResultPair(null, "oaid-1")));
        assertNull(result[0]);
        assertEquals("oaid-1", result[1]);

        CompletableFuture<ResultPair> failed = new CompletableFuture<>();
        failed.completeExceptionally(new IllegalStateException("provider gone"));
        // A future that completes with an exception is expected to give an OaidError with code
        // 2004.
        assertEquals(2004, ((OaidError) fetchOaid(failed)[0]).code);
    }

    @Test
    public void oaidFetchTimesOut() {
        // A future that never completes is expected to end with OaidError 2003 and an empty OAID
        // string rather than null.
        Object[] result = fetchOaid(new CompletableFuture<>());
        assertEquals(2003, ((OaidError) result[0]).code);
        assertEquals("", result[1]);
    }

    @Test
    public void locationRequestFillsLocationAndFailureClearsGuard() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setAccuracy(20f);
        // With the network provider on and a simulated fix, one request fills location and, once
        // finished, clears locating and resets requestStartTime to -1.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        LocationTracker tracker = new LocationTracker();
        tracker.requestLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(121.5, tracker.location.longitude, 1e-9);
        assertFalse(tracker.locating);
        assertEquals(-1L, tracker.requestStartTime);

        // With both providers off, no location is set, and the locating flag is still cleared, so
        // a later request is not blocked.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LocationTracker failing = new LocationTracker();
        failing.requestLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failing.location);
        assertFalse(failing.locating);
    }

    @Test
    public void experimentIsReadFromStoreOneElseCopiedFromStoreTwo() {
        // Stores 0 under the exp_-prefixed key. getExperiment adds that prefix to the bare name,
        // and a later read with 1 as its last argument also sees 0. An unknown name returns the
        // default -1.
        LocalStore.getInstance().put("exp_download_cancelable_switch", 0, 2);
        int value = ExperimentConfig.getExperiment("download_cancelable_switch", Integer.class, -1);
        assertEquals(0, value);
        assertEquals(0, LocalStore.getInstance().get("exp_download_cancelable_switch", Integer.class, 1));
        assertEquals(-1, (int) ExperimentConfig.getExperiment("other", Integer.class, -1));
    }
}
