/*
 * The button index and dialog are ignored, and every click loads the stored URL in the activity.
 */
package common;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

// Opens the startup alert's URL in the app
public final class CancelListener implements DialogInterface.OnClickListener {
    public final BrowserActivity activity;
    public final String url;

    public CancelListener(BrowserActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.loadUrl(url);
    }
}
