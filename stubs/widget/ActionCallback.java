// Stand-in for the widget library's menu action callback.
package widget;

import android.view.MenuItem;

import menu.MenuHolder;

public interface ActionCallback {
    boolean dispatchAction(MenuHolder menu, MenuItem menuItem);
}
