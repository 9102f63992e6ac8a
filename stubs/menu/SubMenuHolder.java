// Stand-in for the menu library's sub-menu.
package menu;

public class SubMenuHolder extends MenuHolder {
    public MenuHolder parent;

    public SubMenuHolder(MenuHolder parent) {
        this.parent = parent;
    }

    @Override
    public MenuHolder getRootMenu() {
        return parent.getRootMenu();
    }
}
