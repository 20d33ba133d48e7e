/*
 * Waits for a pending OAID lookup and reports its outcome to a callback through TaskExecutor.post.
 * A result that arrives within the wait is passed on as its error and id. A timeout or any other
 * failure cancels the lookup and reports an error from the fetcher, 2003 for a timeout and 2004
 * otherwise, together with an empty id.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class OaidFetchTask implements Runnable {

    public final Future<ResultPair> future;
    public final OaidFetcher fetcher;
    public final OaidFetcher.Callback callback;
    public final long timeoutMillis = 9000L;


    public OaidFetchTask(OaidFetcher fetcher, Future<ResultPair> future, OaidFetcher.Callback callback) {
        this.fetcher = fetcher;
        this.future = future;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The wait is timeoutMillis plus one second, 10000 ms in all, so run blocks its thread
            // for at most that long.
            final ResultPair result = future.get(timeoutMillis + 1000L, TimeUnit.MILLISECONDS);
            // A successful result's first and second values are cast to the error and the id and
            // passed on unchanged.
            TaskExecutor.post(() -> callback.onResult((OaidError) result.first, (String) result.second));
        } catch (TimeoutException e) {
            TapADLogger.e("ExpOAIDClient 获取 OAID 任务超时");
            // cancel(true) asks the lookup to stop and interrupts its thread if the lookup is
            // already running.
            future.cancel(true);
            final OaidError error = fetcher.createError(2003, "OAID client fetch timeout");
            TaskExecutor.post(() -> callback.onResult(error, ""));
        } catch (Exception e) {
            ExceptionLogger.log(e, new StringBuilder("ExpOAIDClient 获取 OAID 任务执行失败: "));
            future.cancel(true);
            // Failure of the lookup itself, interruption of this wait and cancellation are all
            // reported the same way, as 2004.
            final OaidError error = fetcher.createError(2004, "OAID client fetch interrupted");
            TaskExecutor.post(() -> callback.onResult(error, ""));
        }
    }
}
