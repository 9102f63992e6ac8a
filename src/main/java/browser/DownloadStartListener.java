/*
 * Hands each download the web view starts to a DeferredTask, built from this listener, the code 9
 * and the target URL, and runs it on the shared BackgroundExecutor instead of the calling thread.
 * User agent, content disposition, MIME type and length are not passed on.
 */
package browser;

import android.webkit.DownloadListener;

import app.browser.BrowserActivity;
import background.BackgroundExecutor;
import tasks.DeferredTask;

public final class DownloadStartListener implements DownloadListener {
    public final BrowserActivity host;

    public DownloadStartListener(BrowserActivity host) {
        this.host = host;
    }

    @Override
    public final void onDownloadStart(final String targetUrl, String userAgent, String contentDisposition, String mime, long contentLength) {
        final BackgroundExecutor backgroundExecutor = BackgroundExecutor.getInstance();
        backgroundExecutor.execute(
                new DeferredTask(
                        this, 9, targetUrl
                )
        );
    }
}
