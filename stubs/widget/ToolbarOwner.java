// Stand-in for the toolbar owner (an activity) that holds a menu host.
package widget;

public class ToolbarOwner {
    public final MenuHost menuHost = new MenuHost();
}
