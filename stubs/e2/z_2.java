/* Stand-in for the renamed HTTP client's response body, handing on to OkHttp 3. */
package e2;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.ResponseBody;

public final class z_2 {
    public final ResponseBody delegate;

    z_2(ResponseBody delegate) {
        this.delegate = delegate;
    }

    /** string: an I/O failure travels unchecked, as the callers declare none */
    public String k() {
        try {
            return delegate.string();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** bytes */
    public byte[] d() throws IOException {
        return delegate.bytes();
    }

    /** create */
    public static z_2 i(s_2 mediaType, byte[] content) {
        return new z_2(ResponseBody.create(mediaType == null ? null : mediaType.delegate, content));
    }
}
