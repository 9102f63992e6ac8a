/*
 * The dismiss is posted to the main looper because the popup must be dismissed on the UI thread.
 * Interrupting the sleep returns without dismissing.
 */
package browser2;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

// Dismisses the popup a few seconds later, on the UI thread
public final class PopupThread extends Thread {
    public final PopupWindow popup;

    public PopupThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            // The delay is 3000 ms.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(popup::dismiss);
    }
}
