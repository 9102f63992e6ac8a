/*
 * Posts the toast to the main looper so it can be called from any thread, such as a download
 * thread; the toast appears on a later turn of the main loop, not during the call.
 */
package ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

// A short toast, shown on the main thread from any thread
public class Toasts {
    public static void show(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
