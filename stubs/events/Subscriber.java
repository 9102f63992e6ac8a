// Stand-in for the event library's subscriber.
package events;

public interface Subscriber {
}
