/*
 * Sets the window's status bar colour, given as a packed ARGB int.
 */
package util;

import android.app.Activity;

public class PageUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
