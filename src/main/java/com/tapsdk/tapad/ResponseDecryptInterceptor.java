package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import e2.r_2;
import e2.s_2;
import e2.y_2;
import e2.z_2;

import java.nio.charset.StandardCharsets;

/**
 * For responses where k() is true and d() is non-null, the body is replaced with the strategy's
 * decrypted bytes.
 */
public final class ResponseDecryptInterceptor implements r_2 {
    public final EncryptionStrategy strategy;

    public ResponseDecryptInterceptor(EncryptionStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public final y_2 intercept(r_2.a_2 chain) {
        y_2 response = chain.a(chain.request());
        // 仅处理成功的响应
        if (response.k()) {
            y_2.a_2 responseBuilder = response.m();

            String contentType = response.h("Content-Type");
            // A missing or empty Content-Type is treated as application/json for the new body.
            if (contentType == null || contentType.isEmpty()) {
                contentType = "application/json";
            }

            if (response.d() == null) {
                return response;
            }

            String encryptedBody;

            encryptedBody = response.d().k();

            // A null strategy throws only once such a response arrives.
            if (strategy == null) {
                throw new IllegalArgumentException("No encryption strategy");
            }

            byte[] decryptedBytes;

            try {
                long startTime = System.currentTimeMillis();
                decryptedBytes = strategy.decrypt(encryptedBody);
                long endTime = System.currentTimeMillis();
            } catch (Exception e) {
                // 记录更详细的错误信息以便调试
                String errorMessage = "Response decryption failed";
                if (e.getCause() != null) {
                    errorMessage += " - Cause: " + e.getCause().toString();
                }
                if (e.getMessage() != null) {
                    errorMessage += " - Message: " + e.getMessage();
                }

                TapADLogger.e(errorMessage + " - Response length: " + encryptedBody.length()
                        + " - Response code: " + response.f(), e);

                // 重新抛出更详细的异常信息
                throw new RuntimeException(errorMessage + " (Response code: " + response.f() + ", Content-Type: " + response.h("Content-Type") + ")", e);
            }

            // A null result passes the body on as it was read, since reading it consumed it.
            if (decryptedBytes == null) decryptedBytes = encryptedBody.getBytes(StandardCharsets.UTF_8);

            responseBuilder.b(z_2.i(s_2.d(contentType), decryptedBytes));
            return responseBuilder.c();
        }
        return response;
    }
}
