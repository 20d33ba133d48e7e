/*
 * Contract for decoding an encrypted response body into raw bytes, with failures raised as
 * exceptions.
 */
package com.tapsdk.tapad;

/** Turns the encrypted text of an answer back into its bytes. */
public interface EncryptionStrategy {
    byte[] decrypt(String encryptedBody) throws Exception;
}
