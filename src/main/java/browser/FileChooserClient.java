/*
 * Hands page file-chooser requests to the FileChooserActivity. Each callback stores the WebView's
 * result callback in a field of the shared uploader and then starts the chooser, so the activity
 * must answer whichever of the two fields was set.
 */
package browser;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.browser.FileChooserActivity;

public final class FileChooserClient extends WebChromeClient {	
	public final FileChooserActivity uploader;
	public FileChooserClient(FileChooserActivity uploader) {
		this.uploader = uploader;
	}

	@Override
	public final void openFileChooser(ValueCallback<Uri> uploadMsg,
			String acceptType, String capture) {
		uploader.uploadMessage = uploadMsg;
		FileChooserActivity.startFileChooser(uploader);
	}

	@Override
	public final boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Returning true tells the WebView the request is handled, so it waits for
		// filePathCallback to be invoked.
		uploader.uploadMessageAboveL = filePathCallback;
		FileChooserActivity.startFileChooser(uploader);
		return true;
	}
	
}
