/*
 * Turns a cancelled dialog into a call to the activity's cancelFileCallbacks, the same call
 * DialogChoiceListener makes when camera capture cannot start.
 */
package browser;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public DialogCancelListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.cancelFileCallbacks();
    }
}
