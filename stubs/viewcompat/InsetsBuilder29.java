// Stand-in for the view compat library's window insets builder on API 29.
package viewcompat;

import android.view.WindowInsets;

public class InsetsBuilder29 extends InsetsBuilderBase {
    public InsetsBuilder29() {
        builder = new WindowInsets.Builder();
    }
}
