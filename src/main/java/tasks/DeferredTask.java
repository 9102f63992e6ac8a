/*
 * A Runnable that performs one of four deferred browser actions chosen by kind, casting owner and
 * arg to the types that kind expects.
 */
package tasks;

import android.webkit.PermissionRequest;

import app.browser.BrowserActivity;
import app.store.TypedHolder;
import browser.DownloadStartListener;

public final class DeferredTask implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public DeferredTask(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        BrowserActivity activity;
        // Only kinds 7 to 10 are handled, and any other kind does nothing. A wrong owner or arg
        // type for a kind throws ClassCastException when the task runs.
        switch (kind) {
            case 7:
                ((BrowserActivity) owner).loadUrl((String) arg);
                return;
            case 8:
                // Kinds 8 and 9 both end in openLink and differ only in how the activity is
                // reached: through TypedHolder.delegate or through DownloadStartListener.host.
                activity = (BrowserActivity) ((TypedHolder) owner).delegate;
                activity.openLink(activity, (String) arg);
                return;
            case 9:
                activity = ((DownloadStartListener) owner).host;
                activity.openLink(activity, (String) arg);
                return;
            case 10:
                PermissionRequest request = (PermissionRequest) arg;
                // Grants exactly the resources the page asked for, with no prompt.
                request.grant(request.getResources());
                return;
            default:
        }
    }
}
