// Stand-in for the menu library's cascading popup: its handler and open popups.
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CascadingPopup {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<PopupItem> items = new ArrayList<>();
}
