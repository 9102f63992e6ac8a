/*
 * Repeatedly overwrites the clipboard. Each run resets the clipboard text and reposts itself to
 * the given handler 2000 ms later, so the loop lasts until that handler's callbacks are removed.
 */
package browser;

import android.content.ClipboardManager;
import android.os.Handler;

import app.browser.BrowserActivity;
import app.browser.ResourceStrings;

public final class ClipboardClearer implements Runnable {
    public final int action;
    public final BrowserActivity activity;
    public final Handler handler;

    public ClipboardClearer(BrowserActivity activity, Handler handler, int type) {
        this.action = type;
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ClipboardManager clipboardManager = (ClipboardManager) this.activity.getSystemService(ResourceStrings.decode(""));
        if (clipboardManager != null) {
            // Any clipboard exception is swallowed, so the rescheduling below still happens.
            try {
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                clipboardManager.setText("");
            } catch (Exception e) {
            }
        }
        this.handler.postDelayed(this, 2000);
    }
}
