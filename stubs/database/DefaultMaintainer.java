// Stand-in for the download library's default store maintainer.
package database;

public class DefaultMaintainer implements StoreMaintainer {
    public final Object store;
    public final Object first;
    public final Object second;

    public DefaultMaintainer(Object store, Object first, Object second) {
        this.store = store;
        this.first = first;
        this.second = second;
    }
}
