// Stand-in for the widget library's base menu presenter.
package widget;

import menu.MenuHolder;
import menu.PresenterCallback;

public class MenuPresenterBase {
    public MenuHolder menu;
    public PresenterCallback callback;
}
