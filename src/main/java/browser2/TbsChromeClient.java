/*
 * Both file-chooser entry points store their callback on the activity and open the same choice
 * dialog. The older single-Uri form goes to mUploadMsg. The array form goes to
 * mUploadMsgForAndroid5.
 */
package browser2;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.BrowserActivity;

// The X5 main view's chrome client: a page's file input keeps its callback and shows the choice dialog
public final class TbsChromeClient extends WebChromeClient {
    public final BrowserActivity activity;

    public TbsChromeClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        activity.mUploadMsg = uploadMsg;
        activity.showChoiceDialog();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        activity.mUploadMsgForAndroid5 = filePathCallback;
        activity.showChoiceDialog();
        // Returning true tells the web view the app will deliver the chosen files through
        // filePathCallback itself.
        return true;
    }
}
