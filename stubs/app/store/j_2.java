// Stand-in for the alert dialog library's builder, on android.app.AlertDialog.
package app.store;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class j_2 {
    public final f_2 b;

    public j_2(Context context) {
        this.b = new f_2(context);
    }

    public j_2 d(DialogInterface.OnClickListener listener) {
        b.positiveText = b.a.getText(app.R.string.allow);
        b.positiveListener = listener;
        return this;
    }

    public k_2 a() {
        AlertDialog.Builder builder = new AlertDialog.Builder(b.a)
                .setTitle(b.d)
                .setMessage(b.f)
                .setOnCancelListener(b.k);
        if (b.positiveText != null) {
            builder.setPositiveButton(b.positiveText, b.positiveListener);
        }
        if (b.i != null) {
            builder.setNegativeButton(b.i, b.j);
        }
        if (b.m != null) {
            builder.setItems(b.m, b.o);
        }
        return new k_2(builder.create());
    }
}
