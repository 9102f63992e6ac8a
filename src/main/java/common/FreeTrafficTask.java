/*
 * host must be in the form name or name:port.
 */
package common;

import app.browser.BrowserActivity;

// Free traffic: routes the app's own connections through host ("name:port")
public final class FreeTrafficTask implements Runnable {
    public final BrowserActivity activity;
    public final String host;
    public final boolean socket;

    public FreeTrafficTask(BrowserActivity activity, String host, boolean socket) {
        this.activity = activity;
        this.host = host;
        this.socket = socket;
    }

    @Override
    public final void run() {
        String[] parts = host.split(":");
        // socket mode sets socksProxyHost and socksProxyPort. Otherwise both http.proxy* and
        // https.proxy* are set.
        String[] keys = socket ? new String[]{"socksProxy"} : new String[]{"http.proxy", "https.proxy"};
        for (String key : keys) {
            // These are process-wide JVM properties, so they apply to connections the app opens
            // afterward. With no port part, any earlier port value stays as it was.
            System.setProperty(key + "Host", parts[0]);
            if (parts.length > 1) {
                System.setProperty(key + "Port", parts[1]);
            }
        }
    }
}
