/*
 * The outcome depends only on the kind fixed at construction, never on the button index passed to
 * onClick.
 */
package browser2;

import android.content.DialogInterface;
import android.webkit.JsResult;

// Kinds 0 and 2 cancel the page's dialog, 1 and 3 confirm it
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 1 || kind == 3) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
