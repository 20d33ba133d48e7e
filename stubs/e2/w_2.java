/* Stand-in for the renamed HTTP client's request and its builder, handing on to OkHttp 3. */
package e2;

import okhttp3.Request;

public final class w_2 {
    public final Request delegate;

    public w_2(Request delegate) {
        this.delegate = delegate;
    }

    public static final class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** url */
        public a_2 h(String url) {
            builder.url(url);
            return this;
        }

        /** addHeader */
        public a_2 a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** removeHeader */
        public a_2 f(String name) {
            builder.removeHeader(name);
            return this;
        }

        /** method */
        public a_2 e(String method, x_2 body) {
            builder.method(method, body == null ? null : body.delegate);
            return this;
        }

        /** build */
        public w_2 b() {
            return new w_2(builder.build());
        }
    }
}
