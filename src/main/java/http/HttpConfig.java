/*
 * A plain mutable holder for connection timeouts, a cookie manager and an SSL socket factory, with
 * no defaults set here.
 */
package http;

import java.net.CookieManager;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

public final class HttpConfig {
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;
    public CookieManager cookieStore;
    public SSLSocketFactory socketFactory;

    /**
     * Converts a duration to milliseconds as an int: 30 seconds gives 30000.
     */
    public static int toTimeout(long duration, TimeUnit unit) {
        return (int) unit.toMillis(duration);
    }

    public final void setSocketFactory(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }
}
