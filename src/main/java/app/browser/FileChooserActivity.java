/*
 * Hosts a web view whose chrome client is a FileChooserClient built with this activity, launches
 * the system document picker, and hands the picked file back through one of two ValueCallback
 * fields. The picker uses request code 0. onActivityResult sends the single result Uri, or null on
 * cancel, to whichever callback is set, then clears it so each pending request is answered once.
 */
package app.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import browser.FileChooserClient;

import com.tencent.smtt.sdk.ValueCallback;

import app.R;

import app.browser.main.widget.FileChooserWebView;

public class FileChooserActivity extends Activity{
    public FileChooserWebView chooserView;
    public static void startFileChooser(FileChooserActivity host) {
        Intent i = new Intent(ResourceStrings.get(""));
        i.addCategory(ResourceStrings.get(""));
        i.setType("*/*");
        host.startActivityForResult(Intent.createChooser(i, ResourceStrings.get("")), 0);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (uploadMessage != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

                    uploadMessage.onReceiveValue(result);
                    uploadMessage = null;
                }

                if (uploadMessageAboveL != null) {
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    // The array-typed callback gets a one-element array, or null when no Uri came
                    // back.
                    Uri[] datas = result == null ? null : new Uri[]{result};
                    uploadMessageAboveL.onReceiveValue(datas);
                    uploadMessageAboveL = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling answers both pending callbacks with null; result codes other than OK and
            // CANCELED leave them untouched.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser);
        chooserView = findViewById(R.id.web_filechooser);
        FileChooserClient chromeClient = new FileChooserClient(this);
        chooserView.setWebChromeClient(chromeClient);
        chooserView.loadUrl(ResourceStrings.get(""));
    }

    @Override
    public final void onDestroy() {
        if (chooserView != null) {
            chooserView.destroy();
        }

        super.onDestroy();
    }

    /**
     * uploadMessage takes a single Uri and uploadMessageAboveL a Uri array; onActivityResult sets
     * each back to null after answering it.
     */
    public ValueCallback uploadMessage;
    public ValueCallback uploadMessageAboveL;
}
