/*
 * Holds a fixed thread count and five loosely typed slots that callers fill in after construction;
 * the class runs nothing itself.
 */
package dispatch;

public final class Dispatcher {
    public final int threads;
    public Object holder;
    public Object converter;
    public Object factory;
    public Object interceptor;
    public Object listener;

    public Dispatcher(int threads) {
        this.threads = threads;
    }
}
