// Stand-in for the widget library's toolbar menu item listener.
package widget;

public class ToolbarMenuListener implements MenuItemClickListener {
    public final ToolbarOwner owner;

    public ToolbarMenuListener(ToolbarOwner owner) {
        this.owner = owner;
    }
}
