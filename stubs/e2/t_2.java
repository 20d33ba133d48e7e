/*
 * Stand-in for the renamed HTTP client's client class (package e2 is a renamed copy of an HTTP
 * client library). It hands every call on to OkHttp 3, with the given interceptors installed.
 */
package e2;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.OkHttpClient;

public final class t_2 {
    public final OkHttpClient delegate;

    public t_2(r_2... interceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (r_2 interceptor : interceptors) {
            builder.addInterceptor(chain -> {
                try {
                    return interceptor.intercept(new r_2.a_2() {
                        @Override
                        public w_2 request() {
                            return new w_2(chain.request());
                        }

                        @Override
                        public y_2 a(w_2 request) {
                            try {
                                return new y_2(chain.proceed(request.delegate));
                            } catch (IOException e) {
                                throw new UncheckedIOException(e);
                            }
                        }
                    }).delegate;
                } catch (UncheckedIOException e) {
                    throw e.getCause();
                }
            });
        }
        this.delegate = builder.build();
    }

    /** newCall */
    public Call r(w_2 request) {
        okhttp3.Call call = delegate.newCall(request.delegate);
        return () -> new y_2(call.execute());
    }

    public interface Call {
        y_2 execute() throws IOException;
    }
}
