// Stand-in for the menu library's menu item.
package menu;

public class MenuEntry {
}
