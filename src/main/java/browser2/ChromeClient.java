/*
 * Connects the platform WebView's chrome callbacks to a ProgressHolder that owns the loading view,
 * progress bar, content view and fullscreen custom view. Progress reports finish the bar and
 * reveal content at fixed thresholds, and page titles go to the BrowserActivity's search field.
 * Fullscreen video is attached to the activity's decor view in onShowCustomView and removed in
 * onHideCustomView, with the holder's customView and customViewCallback shared between the two.
 * JavaScript alerts and confirms use TipDialog, and file-chooser and permission requests go to the
 * activity, so host.context is expected to be a BrowserActivity.
 */
package browser2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import browser.TipDialog;

import org.greenrobot.eventbus.EventBus;

import config.AppConfig;

import common.MessageEvent;

import app.R;

import app.browser.MainApplication;
import app.browser.BrowserActivity;

import tasks.DeferredTask;

public final class ChromeClient extends WebChromeClient {

    public static final int DEFAULT_FLAG = 0;

    public final ProgressHolder host;

    public ChromeClient(ProgressHolder holder) {
        this.host = holder;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        // The view is inflated once and cached on the holder, so later requests reuse the same
        // view.
        if (host.loadingView == null) {
            host.loadingView = LayoutInflater.from(host.context).inflate(R.layout.video_loading, null);
        }
        return host.loadingView;
    }

    /**
     * The request is handled later on the UI thread by a DeferredTask that carries this client and
     * the request.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public final void onPermissionRequest(final PermissionRequest request) {
        ((Activity) host.context).runOnUiThread(new DeferredTask(this, 10, request));
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        // Once the holder's own progress is at least 95, any report of 40 or more completes it;
        // for example, host.progress 97 with newProgress 45 calls updateProgress(97, 100, 100).
        if (host.progress >= 95) {
            if (newProgress >= 40) {
                host.updateProgress(host.progress, 100, 100);
            }
        }

        // From 40 onward the bar is hidden, and from 60 the content view is shown. Each check acts
        // only when the visibility actually changes.
        if (newProgress >= 40 && host.progressBar.getVisibility() == View.VISIBLE) {
            host.progressBar.setVisibility(View.GONE);
        }

        if (newProgress >= 60 && host.contentView.getVisibility() != View.VISIBLE) {
            host.contentView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public final void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title reaches showSearchQuery only when the holder has an activity set.
        BrowserActivity activity = host.activity;
        if (activity != null) {
            activity.showSearchQuery(title);
        }
    }

    /**
     * The callback is stored on the activity before the choice dialog opens. Returning true means
     * the activity must later invoke that callback.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ((BrowserActivity) host.context).mUploadMessage = filePathCallback;
        ((BrowserActivity) host.context).showChoiceDialog();
        return true;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // Subscribers on the default EventBus get this event, and the static video flags are set,
        // before fullscreen is decided.
        MessageEvent event = new MessageEvent(332341);
        EventBus.getDefault().post(event);
        MainApplication.portraitVideo = true;
        MainApplication.videoMode = true;
        if (host.context instanceof BrowserActivity) {
            ((BrowserActivity) host.context).setFullScreen(true);
        }
        // With fullscreen video disabled, the callback is told at once that the view is hidden and
        // fullscreen returns to the configured setting, so no custom view is attached.
        if (AppConfig.fullScreenVideoDisabled) {
            callback.onCustomViewHidden();
            if (host.context instanceof BrowserActivity) {
                ((BrowserActivity) host.context).setFullScreen(AppConfig.fullScreen);
            }
        } else {
            host.contentView.setVisibility(View.GONE);
            // When a custom view is already showing, the new request is refused through its
            // callback and the method returns early, which also skips the speed popup.
            if (host.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                return;
            }
            // The view must be detached from any previous parent before it can be added to the
            // decor view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            host.customView = view;
            ((ViewGroup) ((Activity) host.context).getWindow().getDecorView()).addView(host.customView, params);
            // The callback is kept so onHideCustomView can signal the same one.
            host.customViewCallback = callback;
        }
        // This casts host.context to BrowserActivity and anchors the popup under playPos before
        // handing it to a PopupThread.
        if (AppConfig.showSpeedPopup) {
            BrowserActivity activity = (BrowserActivity) host.context;
            PopupWindow popup = activity.mPopupWindow;
            popup.showAsDropDown(activity.findViewById(R.id.playPos));
            new PopupThread(popup).start();
        }
        super.onShowCustomView(view, callback);
    }

    @Override
    public final void onHideCustomView() {
        if (AppConfig.fullScreenVideoDisabled) {
            return;
        }
        // There is nothing to remove when no custom view is attached.
        if (host.customView == null) {
            return;
        }

        int ori;
        // The string "false" selects landscape; any other value, such as "true", selects portrait.
        if (AppConfig.orientation.equals("false")) {
            ori = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        ((Activity) host.context).setRequestedOrientation(ori);
        host.customView.setVisibility(View.GONE);
        ((ViewGroup) ((Activity) host.context).getWindow().getDecorView()).removeView(host.customView);
        // customView is cleared before the callback so a later onShowCustomView can attach a new
        // view.
        host.customView = null;
        host.customViewCallback.onCustomViewHidden();
        host.contentView.setVisibility(View.VISIBLE);
        if (host.context instanceof BrowserActivity) {
            ((BrowserActivity) host.context).setFullScreen(AppConfig.fullScreen);
        }
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // Any exception while building or showing the dialog cancels the JS result, so the page
        // does not wait for an answer. Returning true always claims the alert.
        final Context context = host.context;
        try {
            TipDialog tipDialog = new TipDialog(host.context);
            tipDialog.tips = context.getString(R.string.dialog_title);
            tipDialog.content = message;
            tipDialog.sureText = context.getString(R.string.dialog_ok);
            // The alert passes codes 1 for sure and 0 for cancel, while the confirm dialog below
            // passes 3 and 2.
            tipDialog.sureListener = new JsResultListener(result, 1);
            tipDialog.cancelText = context.getString(R.string.dialog_cancel);
            tipDialog.cancelListener = new JsResultListener(result, 0);
            tipDialog.show();
        } catch (Exception ex) {
            result.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
        // The dialog is built like the alert one but with the confirm title and no try block, so
        // an exception here reaches the caller and the result is not cancelled.
        TipDialog tipDialog = new TipDialog(host.context);
        Context context = host.context;
        tipDialog.tips = context.getString(R.string.dialog_confirm_title);
        tipDialog.content = message;
        tipDialog.sureText = context.getString(R.string.dialog_ok);
        tipDialog.sureListener = new JsResultListener(result, 3);
        tipDialog.cancelText = context.getString(R.string.dialog_cancel);
        tipDialog.cancelListener = new JsResultListener(result, 2);
        tipDialog.show();
        return true;
    }
}
