/*
 * Stand-in for the renamed HTTP client's interceptor and its chain; t_2 installs it into OkHttp 3.
 * Its members throw no checked exception: an I/O failure of the chain travels unchecked and t_2
 * hands it back to OkHttp as the IOException it was.
 */
package e2;

public interface r_2 {
    y_2 intercept(a_2 chain);

    interface a_2 {
        w_2 request();

        /** proceed */
        y_2 a(w_2 request);
    }
}
