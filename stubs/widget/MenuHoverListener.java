// Stand-in for the widget library's menu item hover listener.
package widget;

import android.view.MenuItem;

import menu.MenuEntry;
import menu.MenuHolder;

public interface MenuHoverListener {
    void cancelPending(MenuHolder menu, MenuItem menuItem);

    void scheduleCheck(MenuHolder menu, MenuEntry item);
}
