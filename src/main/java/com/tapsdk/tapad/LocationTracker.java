/*
 * Starts at most one location request at a time. requestLocation sets the locating flag under a
 * class lock, records the start time and posts a LocationRequestTask to the main thread. The
 * task's callback stores the fix and the elapsed time, then clears the flag. A call made while a
 * request is pending returns immediately, so callers read the result from the public fields
 * instead.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public final class LocationTracker {
    /**
     * 当前定位会话是否正在进行中（加锁避免同时发起多次）
     */
    public volatile boolean locating = false;

    /**
     * 定位请求发起时间戳
     */
    public long requestStartTime = -1L;

    /**
     * 定位耗时（毫秒），成功获取定位后更新
     */
    public long locateDuration = 0;

    /**
     * 最近一次成功获取的位置
     */
    public TapAdLocation location = null;

    public TapAdLocation lastLocation = null;

    public LocationTracker() {
    }

    public static final class LocationTrackerHolder {
        public static final LocationTracker instance = new LocationTracker();
    }

    /**
     * 请求定位，无返回结果
     */
    public void requestLocation() {
        // The lock covers only the check and the start. The callback writes the fields later
        // outside it, and other threads see the flag change because locating is volatile.
        synchronized (LocationTracker.class) {
            if (locating) {
                return;
            }
            locating = true;

            requestStartTime = System.currentTimeMillis();

            Context context = AppContextHolder.context;
            LocationCallback callback = new LocationCallback() {
                @Override
                public void onFailure(Exception exception) {
                    // The flag is cleared last, so a new request cannot start before this one's
                    // start time is reset.
                    requestStartTime = -1L;
                    locating = false;
                }

                @Override
                public void onSuccess(Object result) {
                    Location androidLocation = (Location) result;
                    // 成功获取定位
                    location = new TapAdLocation(
                            androidLocation.getLatitude(),
                            androidLocation.getLongitude(),
                            androidLocation.getAccuracy()
                    );

                    // Example: a request started at 1000 ms that succeeds at 1350 ms leaves
                    // locateDuration at 350.
                    locateDuration = System.currentTimeMillis() - requestStartTime;
                    requestStartTime = -1L;
                    locating = false;
                }
            };
            if (context == null) {
                // With no context the failure callback runs synchronously while the lock is still
                // held, so locating is already false when the method returns.
                callback.onFailure(new RuntimeException("invalid params"));
            } else {
                // 在主线程发起定位请求
                new Handler(Looper.getMainLooper()).post(new LocationRequestTask(context, callback));
            }
        }
    }
}
