/* Stand-in for the renamed HTTP client's media type, handing on to OkHttp 3. */
package e2;

import okhttp3.MediaType;

public final class s_2 {
    public final MediaType delegate;

    private s_2(MediaType delegate) {
        this.delegate = delegate;
    }

    /** get */
    public static s_2 d(String mediaType) {
        return new s_2(MediaType.get(mediaType));
    }
}
