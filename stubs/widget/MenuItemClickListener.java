// Stand-in for the widget library's menu item click listener.
package widget;

public interface MenuItemClickListener {
}
