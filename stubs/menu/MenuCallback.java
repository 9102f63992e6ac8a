// Stand-in for the menu library's callback told when a menu closes.
package menu;

public interface MenuCallback {
    void onMenuClosed(MenuHolder menu);
}
