/*
 * Decrypts response bodies as an OkHttp interceptor. It forwards the request unchanged; for a 2xx
 * response with a body, it reads the whole body as a string, hands it to
 * EncryptionStrategy.decrypt and returns a copy of the response carrying the decrypted bytes.
 * Non-2xx responses and responses without a body are returned untouched. A decryption failure is
 * logged with the body length and status code and then rethrown as a RuntimeException.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * For successful responses with a body, the body is replaced with the strategy's
 * decrypted bytes.
 */
public final class ResponseDecryptInterceptor implements Interceptor {
    /**
     * A null strategy is accepted at construction; intercept then throws IllegalArgumentException
     * on the first successful response that has a body.
     */
    public final EncryptionStrategy strategy;

    public ResponseDecryptInterceptor(EncryptionStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // 仅处理成功的响应
        if (response.isSuccessful()) {
            Response.Builder responseBuilder = response.newBuilder();

            // The original Content-Type, or application/json when it is missing or empty, becomes
            // the media type of the new body; a value OkHttp cannot parse makes MediaType.get
            // throw.
            String contentType = response.header("Content-Type");
            if (contentType == null || contentType.isEmpty()) {
                contentType = "application/json";
            }

            if (response.body() == null) {
                return response;
            }

            String encryptedBody;

            // string() reads the whole body into memory and closes it, so the original body cannot
            // be used after this line.
            encryptedBody = response.body().string();

            if (strategy == null) {
                throw new IllegalArgumentException("No encryption strategy");
            }

            byte[] decryptedBytes;

            try {
                decryptedBytes = strategy.decrypt(encryptedBody);
            } catch (Exception e) {
                // 记录更详细的错误信息以便调试
                String errorMessage = "Response decryption failed";
                // The message appends the cause and the exception's own message only when each is
                // present.
                if (e.getCause() != null) {
                    errorMessage += " - Cause: " + e.getCause().toString();
                }
                if (e.getMessage() != null) {
                    errorMessage += " - Message: " + e.getMessage();
                }

                TapADLogger.e(errorMessage + " - Response length: " + encryptedBody.length()
                        + " - Response code: " + response.code(), e);

                // 重新抛出更详细的异常信息
                throw new RuntimeException(errorMessage + " (Response code: " + response.code() + ", Content-Type: " + response.header("Content-Type") + ")", e);
            }

            // A null result passes the body on as it was read, since reading it consumed it.
            if (decryptedBytes == null) decryptedBytes = encryptedBody.getBytes(StandardCharsets.UTF_8);

            // The builder keeps the original request, status and headers; only the body is
            // replaced.
            responseBuilder.body(ResponseBody.create(MediaType.get(contentType), decryptedBytes));
            return responseBuilder.build();
        }
        return response;
    }
}
