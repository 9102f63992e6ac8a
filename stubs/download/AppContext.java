// Stand-in for the download library's application context holder.
package download;

import android.content.Context;

public final class AppContext {
    public static Context context;
}
