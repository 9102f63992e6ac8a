/*
 * Does nothing for kinds other than 7.
 */
package browser;

import android.view.View;

import app.browser.BrowserActivity;

// Hides the download panel once a download completed (kind 7)
public final class DownloadPanelCloser implements Runnable {
    public final int kind;
    public final Object arg;

    public DownloadPanelCloser(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 7) {
            // arg must be a DownloadProgressListener whose holder owner is a BrowserActivity, or
            // the casts throw ClassCastException. The run must happen on the UI thread, since it
            // changes a view.
            DownloadProgressListener listener = (DownloadProgressListener) arg;
            ((BrowserActivity) listener.holder.owner).downloadDivider.setVisibility(View.GONE);
        }
    }
}
