// Stand-in for the text compat library's helper bound to a TextView.
package text;

import android.widget.TextView;

public class TextHelper {
    public final TextView textView;

    public TextHelper(TextView textView) {
        this.textView = textView;
    }
}
