/* Stand-in for the renamed HTTP client's response and its builder, handing on to OkHttp 3. */
package e2;

import java.io.Closeable;

import okhttp3.Response;

public final class y_2 implements Closeable {
    public final Response delegate;

    public y_2(Response delegate) {
        this.delegate = delegate;
    }

    /** isSuccessful */
    public boolean k() {
        return delegate.isSuccessful();
    }

    /** body */
    public z_2 d() {
        return delegate.body() == null ? null : new z_2(delegate.body());
    }

    /** code */
    public int f() {
        return delegate.code();
    }

    /** message */
    public String l() {
        return delegate.message();
    }

    /** headers */
    public Headers j() {
        return new Headers(delegate.headers());
    }

    /** header */
    public String h(String name) {
        return delegate.header(name);
    }

    /** newBuilder */
    public a_2 m() {
        return new a_2(delegate.newBuilder());
    }

    @Override
    public void close() {
        delegate.close();
    }

    public static final class Headers {
        private final okhttp3.Headers delegate;

        Headers(okhttp3.Headers delegate) {
            this.delegate = delegate;
        }

        /** get */
        public String c(String name) {
            return delegate.get(name);
        }
    }

    public static final class a_2 {
        private final Response.Builder builder;

        a_2(Response.Builder builder) {
            this.builder = builder;
        }

        /** body */
        public a_2 b(z_2 body) {
            builder.body(body.delegate);
            return this;
        }

        /** build */
        public y_2 c() {
            return new y_2(builder.build());
        }
    }
}
