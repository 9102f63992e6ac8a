package common;

import java.io.File;

/**
 * Joins a directory and a name with the platform separator, through File.
 */
public final class PathUtils {
    public static String join(String dir, String name) {
        return new File(dir, name).getPath();
    }
}
