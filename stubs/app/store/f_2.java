// Stand-in for the alert dialog library's dialog parameters.
package app.store;

import android.content.Context;
import android.content.DialogInterface;

public final class f_2 {
    public Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public DialogInterface.OnCancelListener k;
    public CharSequence[] m;
    public DialogInterface.OnClickListener o;

    public f_2(Context context) {
        this.a = context;
    }
}
