// Stand-in for the menu library's hover-delay task of a cascading popup.
package menu;

public class HoverRunnable implements Runnable {
    public final Object owner;
    public final PopupItem next;
    public final MenuEntry item;
    public final MenuHolder menu;

    public HoverRunnable(Object owner, PopupItem next, MenuEntry item, MenuHolder menu) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    // The pointer stayed on an item of this menu: the deeper popup closes
    @Override
    public void run() {
        if (next != null) {
            next.menu.close(false);
        }
    }
}
