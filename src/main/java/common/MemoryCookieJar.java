package common;

import java.net.CookieManager;

// Cookies kept in memory only
public final class MemoryCookieJar extends CookieManager {
}
