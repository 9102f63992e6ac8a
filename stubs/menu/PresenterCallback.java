// Stand-in for the menu library's presenter callback.
package menu;

public interface PresenterCallback {
    boolean canMove(MenuHolder menu);

    void notifyChanged(MenuHolder menu, boolean allMenusAreClosing);
}
