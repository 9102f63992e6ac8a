// Stand-in for the view compat library's window insets builder (before API 29: no platform builder).
package viewcompat;

import android.view.WindowInsets;

public class InsetsBuilderBase {
    public WindowInsets.Builder builder;
}
