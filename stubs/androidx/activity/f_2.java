// Stand-in for the androidx null-check helper.
package androidx.activity;

public final class f_2 {
    public static void f(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
