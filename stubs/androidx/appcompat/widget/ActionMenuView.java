// Stand-in for androidx.appcompat.widget.ActionMenuView: its item click listener and menu callback.
package androidx.appcompat.widget;

import menu.MenuCallback;
import widget.MenuItemClickListener;

/**
 * Unlike AndroidX's ActionMenuView, which is a View built from a Context, this is a plain object
 * with public fields.
 */
public class ActionMenuView {
    public MenuItemClickListener menuItemClickListener;
    public MenuCallback menuCallback;
}
