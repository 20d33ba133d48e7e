/* Stand-in for the renamed HTTP client's request body, handing on to OkHttp 3. */
package e2;

import okhttp3.RequestBody;

public final class x_2 {
    public final RequestBody delegate;

    private x_2(RequestBody delegate) {
        this.delegate = delegate;
    }

    public static x_2 d(s_2 mediaType, byte[] content) {
        return new x_2(RequestBody.create(mediaType == null ? null : mediaType.delegate, content));
    }

    public static x_2 c(s_2 mediaType, String content) {
        return new x_2(RequestBody.create(mediaType == null ? null : mediaType.delegate, content));
    }
}
