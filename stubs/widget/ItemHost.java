// Stand-in for the widget library's item host.
package widget;

public interface ItemHost {
}
