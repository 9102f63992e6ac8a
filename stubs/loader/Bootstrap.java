// Stand-in for the MultiDex installer: ART and the JVM load every class themselves, so nothing to prepare.
package loader;

import android.content.Context;

import java.io.File;

public final class Bootstrap {
    public static boolean prepared = true;

    public static void prepare(Context context, File apkPath, File dataPath) {
    }
}
