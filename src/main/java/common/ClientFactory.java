package common;

import http.HttpConfig;

/**
 * Only stores the HttpConfig it was given at construction.
 */
public final class ClientFactory {
    public final HttpConfig config;

    public ClientFactory(HttpConfig config) {
        this.config = config;
    }
}
