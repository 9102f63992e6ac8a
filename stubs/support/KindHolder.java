// Stand-in for the support library's kind-tagged holder.
package support;

public class KindHolder {
    public final int kind;
    public final Object value;

    public KindHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
