// Stand-in for the activity library's menu host: its menu providers.
package widget;

import java.util.concurrent.CopyOnWriteArrayList;

public class MenuHost {
    public final CopyOnWriteArrayList<Object> providers = new CopyOnWriteArrayList<>();
}
