/*
 * Dismisses the dialog on any click, whichever button was pressed.
 */
package browser;

import android.content.DialogInterface;

public final class OkClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
