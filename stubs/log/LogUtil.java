// Stand-in for the download library's log helper.
package log;

import android.util.Log;

public final class LogUtil {
    public static void warn(Object owner, String message, Object... args) {
        Log.w(owner.getClass().getSimpleName(), args.length == 0 ? message : String.format(message, args));
    }
}
