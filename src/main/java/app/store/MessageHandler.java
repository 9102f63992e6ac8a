/*
 * Handles the BrowserActivity's messages on the main thread. Message 1 builds the page area: an X5
 * view with its clients when QbSdk.canLoadX5 says it can load, otherwise a platform SystemWebView.
 * The chosen view is stored in the activity's fields and added to websiteDiv at full size. Message
 * 0 replaces any pending ClipboardClearer with a new one.
 */
package app.store;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.QbSdk;

import app.browser.BrowserActivity;
import app.browser.main.web.SystemWebView;
import app.browser.main.widget.FileChooserWebView;
import browser.ClipboardClearer;
import browser.DownloadStartListener;
import browser.SystemWebClient;
import browser.TbsWebClient;
import browser2.ChromeClient;
import browser2.ProgressHolder;
import browser2.TbsChromeClient;
import config.AppConfig;

// BrowserActivity's own handler: 1 builds the page area, 0 (re)starts the clipboard clearer
public final class MessageHandler extends Handler {
    public final BrowserActivity activity;
    public ClipboardClearer clipboardClearer;

    public MessageHandler(BrowserActivity activity) {
        // Binding to the main looper makes handleMessage run on the UI thread, where views may be
        // created and attached.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        BrowserActivity activity = this.activity;
        if (msg.what == 1) {
            // The progress bar is set up before either branch runs, because the platform branch
            // and the lawWebView client both read activity.progressBar.
            activity.initProgressBar();
            if (QbSdk.canLoadX5(activity)) {
                FileChooserWebView view = new FileChooserWebView(activity);
                view.setWebViewClient(new TbsWebClient(0, activity));
                view.setWebChromeClient(new TbsChromeClient(activity));
                view.setDownloadListener(new TypedHolder(activity));
                activity.x5WebView = view;
                // mCurrentWebView is set in both branches, so the addView below attaches whichever
                // view was built.
                activity.mCurrentWebView = view;
                activity.configureX5Extension();
            } else {
                SystemWebView view = new SystemWebView(activity);
                view.setWebViewClient(new SystemWebClient(0, activity));
                view.setWebChromeClient(new ChromeClient(new ProgressHolder(activity, activity.progressBar, view)));
                view.setDownloadListener(new DownloadStartListener(activity));
                activity.systemWebView = view;
                activity.mCurrentWebView = view;
            }
            activity.websiteDiv.addView(activity.mCurrentWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (activity.lawWebView != null) {
                // lawWebView is optional. When it exists, it gets a kind-1 client with its own
                // progress holder.
                activity.lawWebView.setWebViewClient(new SystemWebClient(1, new ProgressHolder(activity, activity.progressBar, activity.lawWebView)));
            }
            // nothing else loads the home page without the welcome screen
            if (!AppConfig.showWelcome) {
                activity.loadHomePage();
            }
        } else if (msg.what == 0) {
            if (clipboardClearer != null) {
                // Removing the queued clearer first leaves at most one instance from this handler
                // waiting in the queue.
                removeCallbacks(clipboardClearer);
            }
            clipboardClearer = new ClipboardClearer(activity, this, 0);
            post(clipboardClearer);
        }
    }
}
