// Stand-in for the menu library's menu.
package menu;

public class MenuHolder {
    public boolean closed;

    public MenuHolder getRootMenu() {
        return this;
    }

    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
