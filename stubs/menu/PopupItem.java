// Stand-in for the menu library's entry of an open cascading popup.
package menu;

public class PopupItem {
    public MenuHolder menu;

    public PopupItem(MenuHolder menu) {
        this.menu = menu;
    }
}
