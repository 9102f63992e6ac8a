/*
 * Routes page-navigation callbacks from the com.tencent.smtt WebView, playing one of two roles
 * chosen by type with target cast to suit it. With type 0, target is a BrowserActivity. Finished
 * pages may tint the status bar from the rendered page, schedule a handler message, refresh nav
 * buttons and run scripts in x5WebView. Links there must pass AppConfig.urlWhitelist. In the
 * holder branches, target is a ProgressHolder: links stay in the view or leave as Intents, and its
 * progress bar and content view swap between page start and finish.
 */
package browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;
import app.browser.ResourceStrings;
import config.AppConfig;
import browser2.ProgressHolder;
import util.PageUtils;

public final class TbsWebClient extends WebViewClient {
    /**
     * Tested as exactly 1 in most callbacks, as 0 in onPageFinished, and as nonzero in the string
     * link check, so values other than 0 and 1 get a mix of both roles.
     */
    public final int type;
    /**
     * Never checked before its casts, so pairing the wrong object with type throws
     * ClassCastException in the first callback that casts it.
     */
    public final Object target;

    public TbsWebClient(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Request-based link checks reach the string overload only for type 1. Every other type
        // gets the SDK client's default.
        if (type != 1) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (type) {
            case 1 -> super.onReceivedError(view, errorCode, description, failingUrl);
            default -> super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError er) {
        // Type 1 cancels on any certificate error. Other types leave the decision to the SDK
        // default.
        if (type != 1) {
            super.onReceivedSslError(view, handler, er);
        } else {
            handler.cancel();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (type) {
            case 1 -> {
                // The activity is optional on the holder, so the starting URL reaches the search
                // field only if one is set.
                BrowserActivity activity = ((ProgressHolder) target).activity;
                if (activity != null) {
                    activity.showSearchQuery(url);
                }
            }
            default -> super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        switch (type) {
            case 1 -> super.onLoadResource(view, url);
            default -> super.onLoadResource(view, url);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null has the web view load each type 1 request normally, with nothing
        // substituted.
        if (type == 1) {
            return null;
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        BrowserActivity activity;
        switch (type) {
            case 0 -> {
                super.onPageFinished(view, url);
                // An empty themeColor means the status bar takes the colour of the pixel at x 100,
                // y 3 of the view's drawing cache. A null cache leaves the bar unchanged.
                if ("".equals(AppConfig.themeColor)) {
                    // no configured color: take it from the rendered page
                    Bitmap ss = view.getDrawingCache();
                    if (null != ss) {
                        int pixel = ss.getPixel(100, 3);
                        PageUtils.setStatusBarColor((BrowserActivity) target, pixel);
                    }
                }

                BrowserActivity ba = (BrowserActivity) target;
                // Each finished page posts message 0 to the activity's handler after 5000 ms.
                // Several quick loads leave several messages pending.
                ba.messageHandler.sendEmptyMessageDelayed(0, 5000L);

                // The SDK string is parsed to an int; for example, "21" becomes 21, which is at or
                // above JELLY_BEAN (16), so the buttons refresh.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    ba.updateNavButtons();
                }
                // Order in x5WebView: the configured pageScript when non-empty, the default
                // resource script unless skipDefaultScript, then a joined script. The optional
                // middle piece of the joined script depends on useScriptExtra. All results are
                // dropped via null callbacks.
                if (!"".equals(AppConfig.pageScript)) {
                    ba.x5WebView.evaluateJavascript(AppConfig.pageScript, null);
                }
                if (!AppConfig.skipDefaultScript) {
                    ba.x5WebView.evaluateJavascript(ResourceStrings.getString(""), null);
                }
                ba.x5WebView.evaluateJavascript(
                        ResourceStrings.getString("") +
                                (AppConfig.useScriptExtra ? ResourceStrings.getString("") : "") +
                                ResourceStrings.getString(""),
                        null);
            }
            default -> {
                // When loading completes, the bar hides, the content shows, and the attached
                // activity's search field switches from the URL to the page title.
                ProgressHolder holder = (ProgressHolder) target;
                holder.progressBar.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                activity = holder.activity;
                if (activity != null) {
                    activity.showSearchQuery(view.getTitle());
                }
                super.onPageFinished(view, url);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every nonzero type goes through the holder branch. Only type 0 reaches the
        // BrowserActivity whitelist logic below.
        if (type != 0) {
            try {
                // Two resource prefixes and "ftp" count as URLs the web view loads itself, so they
                // drop through to the progress reset.
                if (url.startsWith(ResourceStrings.getString("")) ||
                        url.startsWith(ResourceStrings.getString("")) ||
                        url.startsWith("ftp")) {
                    // loaded by the web view itself
                } else {
                    Uri uri = Uri.parse(url);
                    // Without a scheme, Uri gives no way to pick an app, so the URL loads in
                    // place.
                    if (!TextUtils.isEmpty(uri.getScheme())) {
                        boolean isIntent = url.startsWith(ResourceStrings.getString(""));
                        String key1 = ResourceStrings.getString("");

                        // A match is launched as an Intent from a resource action and the Uri
                        // through the holder's context. The method returns true whether or not a
                        // prefix matched, so the web view never loads such a scheme URL.
                        if (isIntent ||
                                url.startsWith(ResourceStrings.getString("")) ||
                                url.startsWith("") ||
                                url.startsWith(ResourceStrings.getString("")) ||
                                url.startsWith(ResourceStrings.getString("")) ||
                                url.startsWith(ResourceStrings.getString("")) ||
                                url.startsWith(ResourceStrings.getString("")) ||
                                url.startsWith(ResourceStrings.getString("")) ||
                                url.startsWith(key1) ||
                                url.startsWith(ResourceStrings.getString(""))) {

                            Intent sendIntent = new Intent(
                                    ResourceStrings.getString(""),
                                    uri
                            );
                            ((ProgressHolder) target).context.startActivity(sendIntent);
                            return true;
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                // no app takes the link: the page stays
                return true;
            }

            ProgressHolder holder = (ProgressHolder) target;
            // The counter and bar restart at 0 and the bar shows before the load. animateProgress
            // then gets 0, 95 and 400, and onPageFinished hides the bar later. False lets the web
            // view do the loading.
            holder.progress = 0;
            holder.progressBar.setProgress(0);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.animateProgress(0, 95, 400);
            return false;
        }

        BrowserActivity bro = (BrowserActivity) target;
        // The URL is lowercased before isHttpLike. URLs it rejects go to launchIntentUri and
        // return true.
        boolean isHttpUrl = BrowserActivity.isHttpLike(bro, url.toLowerCase());
        if (isHttpUrl) {
            boolean found = false;
            // With no whitelist configured, every http-like URL loads in the web view.
            if (!AppConfig.urlWhitelist.equals("")) {
                String[] tmpList = AppConfig.urlWhitelist.split(",");
                Uri site = Uri.parse(url);
                // A null host becomes the text "null" through String.valueOf, matching only an
                // entry written that way.
                String host = String.valueOf(site.getHost()).toLowerCase();
                for (String str : tmpList) {
                    String entry = str.toLowerCase();
                    // a listed site, one of its subdomains, or the site with its port
                    if (host.equals(entry) || host.endsWith("." + entry) || (host + ":" + site.getPort()).equals(entry)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // A host matching no entry is passed to shareUrlToApp via the activity's
                    // activity field, and the web view does not load it.
                    BrowserActivity.shareUrlToApp(bro.activity, url);
                    return true;
                }
            }
            return false;
        }
        // Non-http-like URLs such as custom schemes are handed to launchIntentUri, and true stops
        // the web view from loading them.
        BrowserActivity.launchIntentUri(bro, url);
        return true;
    }
}
