/*
 * Both constructors end in the two-argument one. The view has JavaScript enabled before any page
 * loads, with no other settings changed.
 */
package app.browser.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

// The X5 web view
public class FileChooserWebView extends WebView {
    public FileChooserWebView(Context context) {
        this(context, null);
    }

    public FileChooserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
