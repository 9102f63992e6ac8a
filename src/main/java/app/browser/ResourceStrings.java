/*
 * Every method returns its argument unchanged, so a caller always gets back exactly the string it
 * passed in.
 */
package app.browser;

// The program's hidden strings: each call hands its argument back unchanged.
public final class ResourceStrings {
    public static String get(String value) {
        return value;
    }

    public static String decode(String value) {
        return value;
    }

    public static String getString(String value) {
        return value;
    }
}
