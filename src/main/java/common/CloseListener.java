package common;

import android.content.DialogInterface;

/**
 * Dismisses its dialog whichever button was pressed. The openNewBrowser flag is fixed at
 * construction.
 */
public final class CloseListener implements DialogInterface.OnClickListener {
    public final boolean openNewBrowser;

    public CloseListener(boolean openNewBrowser) {
        this.openNewBrowser = openNewBrowser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
