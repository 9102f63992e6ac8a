/*
 * Dispatches clicks from the browser screen's controls. One class serves many views, and the
 * action number given at construction picks which operation a click runs against the shared
 * BrowserActivity. The operations cover the website frame, pausing downloads, locking orientation,
 * back, forward and reload in the active web view, reloading the current URL, exit handling,
 * opening the camera screen and accepting the startup notice. Any action outside 0 to 13 runs the
 * same branch as 13.
 */
package browser;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.R;

import app.browser.BrowserActivity;
import app.browser.camera.activity.CameraActivity;
import app.browser.ResourceStrings;
import app.browser.main.widget.FileChooserWebView;
import config.AppConfig;
import common.ConfigStore;
import config.InfoDialog;
import download.DownloadController;
import util.CompatHelper;

public final class BrowserActionListener implements View.OnClickListener {
    /**
     * Fixed per instance and read only by the switch in onClick, so each view needs its own
     * listener built with the matching number.
     */
    public final int action;
    public final BrowserActivity activity;

    public BrowserActionListener(BrowserActivity activity, int type) {
        this.action = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                this.activity.websiteFrame.setVisibility(View.GONE);
                return;
            case 1:
                // Re-enables the add button and disables pause before every download is paused
                // through DownloadController.pauseAll; case 1 also hides the divider, while case 2
                // leaves it as it is.
                this.activity.downloadAddButton.setEnabled(true);
                this.activity.downloadPauseButton.setEnabled(false);
                DownloadController.pauseAll();
                this.activity.downloadDivider.setVisibility(View.GONE);
                return;
            case 2:
                this.activity.downloadAddButton.setEnabled(true);
                this.activity.downloadPauseButton.setEnabled(false);
                DownloadController.pauseAll();
                return;
            case 3:
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            case 4:
                // When the current view is a FileChooserWebView, navigation goes to x5WebView, and
                // anything else goes to systemWebView. Nothing happens when there is no current
                // view or no history in that direction.
                if (this.activity.mCurrentWebView instanceof FileChooserWebView) {
                    if (this.activity.mCurrentWebView != null && this.activity.x5WebView.canGoBack()) {
                        this.activity.x5WebView.goBack();
                        return;
                    }
                    return;
                } else if (this.activity.mCurrentWebView != null && this.activity.systemWebView.canGoBack()) {
                    this.activity.systemWebView.goBack();
                    return;
                } else {
                    return;
                }
            case 5:
                if (this.activity.mCurrentWebView instanceof FileChooserWebView) {
                    if (this.activity.mCurrentWebView != null && this.activity.x5WebView.canGoForward()) {
                        this.activity.x5WebView.goForward();
                        return;
                    }
                    return;
                } else if (this.activity.mCurrentWebView != null && this.activity.systemWebView.canGoForward()) {
                    this.activity.systemWebView.goForward();
                    return;
                } else {
                    return;
                }
            case 6:
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            case 7:
                // Unlike back and forward, this has no null check. A null current view fails the
                // instanceof test, so systemWebView is reloaded.
                if (this.activity.mCurrentWebView instanceof FileChooserWebView) {
                    this.activity.x5WebView.reload();
                    return;
                } else {
                    this.activity.systemWebView.reload();
                    return;
                }
            case 8:
                // Reloads by passing currentUrl to the activity's loadUrl again, and only while a
                // web view is current.
                if (this.activity.mCurrentWebView != null) {
                    this.activity.loadUrl(this.activity.currentUrl);
                    return;
                }
                return;
            case 9:
                this.activity.exitOnDoubleBack();
                return;
            case 10:
                BrowserActivity browserActivity = this.activity;
                String[] permissions = {ResourceStrings.decode("")};
                // On Android 6.0 and later, missing permissions are requested with code 100 and
                // the click ends there, so the user has to tap again once they are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppConfig.hasPermissions(browserActivity, permissions) && browserActivity != null && !AppConfig.hasPermissions(browserActivity, permissions)) {
                    CompatHelper.requestPermissions(browserActivity, permissions);
                    return;
                }
                // Probe the camera by opening and releasing it
                boolean hasCamera = true;
                Camera camera = null;
                try {
                    // Camera.open throws when the camera cannot be opened, which marks it as
                    // missing. A camera that does open is released straight away, so this probe
                    // does not keep it held.
                    camera = Camera.open();
                } catch (Exception e) {
                    hasCamera = false;
                }
                if (hasCamera && camera != null) {
                    camera.release();
                }
                if (hasCamera) {
                    browserActivity.startActivity(new Intent(browserActivity, CameraActivity.class));
                    return;
                } else {
                    // Without a usable camera, only a short no_camera toast is shown and no screen
                    // is started.
                    Toast.makeText(browserActivity, browserActivity.getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            case 11:
                InfoDialog.show(this.activity, this.activity.getString(R.string.disagree_notice));
                return;
            case 12:
                this.activity.lawLayer.setVisibility(View.GONE);
                // Accepting the notice stores "true" under the same decoded key in two places:
                // ConfigStore.values and the private preferences file.
                String key = ResourceStrings.decode("");
                ConfigStore.values.put(key, "true");
                SharedPreferences.Editor edit = this.activity.getSharedPreferences(ResourceStrings.decode(""), Activity.MODE_PRIVATE).edit();
                edit.putString(key, "true");
                // commit writes synchronously, so the flag is stored before the home page loads
                // and startup permissions are requested.
                edit.commit();
                this.activity.loadHomePage();
                this.activity.requestStartupPermissions();
                return;
            case 13:
                this.activity.websiteFrame.setVisibility(View.VISIBLE);
                // Shows the frame that case 0 hides and loads the decoded address into lawWebView;
                // the default branch does the same.
                this.activity.lawWebView.loadUrl(ResourceStrings.decode(""));
                return;
            default:
                this.activity.websiteFrame.setVisibility(View.VISIBLE);
                this.activity.lawWebView.loadUrl(ResourceStrings.decode(""));
        }
    }
}
