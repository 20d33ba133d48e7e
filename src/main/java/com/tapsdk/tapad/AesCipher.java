/*
 * Encrypts bytes into Base64 text, and decrypts such text back into bytes, using AES in CBC mode
 * with PKCS5 padding. One string serves as both the key and the source of the IV, so decrypt
 * reverses encrypt only when both are given the same key.
 */
package com.tapsdk.tapad;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    // the first 16 bytes of the key double as the IV
    public static String encrypt(String key, byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // key.getBytes() uses the platform default charset, and the resulting byte length must be
        // a valid AES key size (16, 24 or 32 bytes) or init throws InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(Arrays.copyOfRange(key.getBytes(), 0, 16)));
        // Padding rounds the ciphertext up to a whole number of 16-byte blocks before Base64
        // encoding. For example, 20 input bytes become 32, and 16 input bytes also become 32.
        return Base64Codec.Holder.INSTANCE.encode(cipher.doFinal(data));
    }

    /**
     * Expects Base64 text produced by encrypt with the same key. A different key or altered text
     * usually ends in a BadPaddingException from doFinal.
     */
    public static byte[] decrypt(String encoded, String key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(Arrays.copyOfRange(key.getBytes(), 0, 16));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(Base64Codec.Holder.INSTANCE.decode(encoded));
    }
}
