package com.tapsdk.tapad;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    @Test
    public void encryptAndDecryptRoundTrip() throws Exception {
        byte[] data = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
        String key = "0123456789abcdef0123456789abcdef";
        assertArrayEquals(data, AesCipher.decrypt(AesCipher.encrypt(key, data), key));
    }
}
