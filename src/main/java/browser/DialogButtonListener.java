/*
 * Handles one TipDialog button. A which of 0 calls cancelListener with BUTTON_NEGATIVE, and any
 * other value calls sureListener with BUTTON_POSITIVE. The dialog is dismissed in every case, even
 * when no listener is set.
 */
package browser;

import android.content.DialogInterface;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final TipDialog dialog;
    public final int which;

    public DialogButtonListener(TipDialog dialog, int which) {
        this.dialog = dialog;
        this.which = which;
    }

    @Override
    public final void onClick(View view) {
        DialogInterface.OnClickListener listener = which == 0 ? dialog.cancelListener : dialog.sureListener;
        if (listener != null) {
            listener.onClick(dialog, which == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
