/*
 * Checks that CallbackAdapter passes success and failure straight through to the wrapped
 * AdManagerCallback, unchanged and as the same instances.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CallbackAdapterTest {
    @Test
    public void forwardsSuccessAndFailure() {
        // An array, because the anonymous callback can only write to captured locals through a
        // final reference.
        Object[] received = new Object[2];
        CallbackAdapter adapter = new CallbackAdapter(new TapAdManager.AdManagerCallback() {
            @Override
            public void onSuccess(AdResponse response) {
                received[0] = response;
            }

            @Override
            public void onFailure(Exception e) {
                received[1] = e;
            }
        });
        AdResponse response = new AdResponse();
        Exception failure = new Exception("load failed");
        adapter.onSuccess(response);
        adapter.onFailure(failure);
        assertSame(response, received[0]);
        assertSame(failure, received[1]);
    }
}
