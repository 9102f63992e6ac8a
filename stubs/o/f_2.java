// Stand-in for the permission compat helper.
package o;

import android.app.Activity;
import android.content.Context;

public final class f_2 {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void b(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }
}
