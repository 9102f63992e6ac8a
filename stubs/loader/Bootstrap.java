// Stand-in for the MultiDex installer: ART and the JVM load every class themselves, so nothing to prepare.
package loader;

import android.content.Context;

import java.io.File;
import java.util.HashSet;

public final class Bootstrap {
    public static HashSet paths = new HashSet();
    public static boolean prepared = true;

    public static void prepare(Context context, File apkPath, File dataPath) {
    }
}
