// Stand-in for the androidx font style extractor (a = 1: resource font entries, 0: font file infos).
package androidx.fragment.app;

public final class u_2 {
    public int a;

    public u_2(int a) {
        this.a = a;
    }
}
