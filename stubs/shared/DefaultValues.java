// Stand-in for the shared library's default values singleton.
package shared;

public final class DefaultValues {
    public static final DefaultValues INSTANCE = new DefaultValues();

    private DefaultValues() {
    }
}
