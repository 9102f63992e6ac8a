/*
 * Provides the one shared Dispatcher, created with a thread count of 2 when the class loads.
 */
package settings;

import dispatch.Dispatcher;

public class AppRegistry {
    public static final Dispatcher dispatcher = new Dispatcher(2);
}
