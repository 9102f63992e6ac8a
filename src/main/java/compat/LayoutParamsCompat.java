/*
 * Lets the window draw into the display cutout on short edges. The constant needs API level 28 or
 * later.
 */
package compat;

import android.view.WindowManager;

public class LayoutParamsCompat {
    public static void applyCutoutMode(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
