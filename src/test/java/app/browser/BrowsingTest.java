/*
 * Robolectric tests of the browser screen. Each test drives a freshly started BrowserActivity from
 * ScreenTest.start and checks what the user would see: the address bar, navigation buttons, exit
 * flows, page events from both kinds of web view, link routing and window settings. AppConfig
 * fields are set before start because the activity reads them while starting. Web clients are
 * taken from the shadows and called directly in place of real page loads, so the local URLs are
 * only pushed into shadow history or passed to callbacks.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.R;
import app.browser.main.web.SystemWebView;
import app.browser.main.widget.FileChooserWebView;
import browser.TbsWebClient;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest extends ScreenTest {
    /**
     * Two distinct URLs so that back and forward have different history entries to land on.
     */
    static final String A = "http://127.0.0.1:1/a", B = "http://127.0.0.1:1/b";

    @Test
    public void addressBarLoadsOnEnterSelectsOnFocusShowsQrWhenEmpty() {
        BrowserActivity a = start();
        // A non-empty address hides the QR icon through SearchTextWatcher.
        a.searchText.setText(A);
        assertEquals(View.GONE, a.qrIcon.getVisibility());
        // Focus is cleared first so that requestFocus is a real focus change and FocusListener
        // selects the whole text.
        a.searchText.clearFocus();
        a.searchText.requestFocus();
        assertEquals(0, a.searchText.getSelectionStart());
        assertEquals(A.length(), a.searchText.getSelectionEnd());
        // Enter loads the typed text unchanged, so the last loaded URL equals A.
        a.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(A, shadowOf(a.systemWebView).getLastLoadedUrl());
        a.searchText.setText("");
        assertEquals(View.VISIBLE, a.qrIcon.getVisibility());
    }

    @Test
    public void navBarAndBackFollowHistoryThenExitFlowToasts() {
        BrowserActivity a = start();
        WebView web = a.systemWebView;
        ShadowWebView s = shadowOf(web);
        // History ends on B, so one back press should land on A.
        s.pushEntryToHistory(A);
        s.pushEntryToHistory(B);
        a.backButton.performClick();
        assertEquals(A, web.getUrl());
        // Page-finished refreshes the buttons: at the first entry, back is dimmed to alpha 120 and
        // forward is fully opaque at 255.
        s.getWebViewClient().onPageFinished(web, A);
        assertEquals(120, a.backButton.getImageAlpha());
        assertEquals(255, a.forwardButton.getImageAlpha());
        a.forwardButton.performClick();
        assertEquals(B, web.getUrl());
        // The more button is expected to reload the page exactly once.
        a.moreButton.performClick();
        assertEquals(1, s.getReloadInvocations());
        // While there is history to go back through, the system back key navigates rather than
        // starting the exit flow.
        a.onBackPressed();
        assertEquals(A, web.getUrl());
        // a first press (none in the last 2 s) only toasts; a second one would end the JVM (System.exit)
        BrowserActivity.lastBackPressTime = 0;
        a.exitButton.performClick();
        BrowserActivity.lastBackPressTime = 0;
        a.onBackPressed();
        // One toast comes from the exit button and one from the back key; each counts as a first
        // press because lastBackPressTime was reset before it.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void confirmExitDialogCancelStaysExitFinishes() {
        // With confirmExit set, a back press with no history opens the confirmation dialog instead
        // of showing a toast.
        AppConfig.confirmExit = true;
        BrowserActivity a = start();
        a.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog, and the activity stays open.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        a.exitButton.performClick();
        // The exit button opens the same dialog, and confirming with sure finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void systemViewPageEvents() {
        // Set before start so that the page-finished handler has a script to inject.
        AppConfig.pageScript = "page()";
        BrowserActivity a = start();
        WebView web = a.systemWebView;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // Progress partway through a load shows the bar.
        chrome.onProgressChanged(web, 30);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        // The view is hidden first to show that a higher progress value both hides the bar and
        // makes the view visible again.
        web.setVisibility(View.GONE);
        chrome.onProgressChanged(web, 60);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        chrome.onReceivedTitle(web, "Title");
        assertEquals("Title", a.searchText.getText().toString());
        // the hidden markers a title is checked for are blank: every title also loads the blank hidden URL
        assertEquals("", shadowOf(web).getLastLoadedUrl());

        List<String> scripts = new ArrayList<>();
        // The handler evaluates scripts through the activity's systemWebView field, so swapping in
        // a recording subclass captures them even though the event comes from the original view.
        a.systemWebView = new SystemWebView(a) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        shadowOf(web).getWebViewClient().onPageFinished(web, A);
        // The configured page script comes first, followed by two blank scripts.
        assertEquals(List.of("page()", "", ""), scripts);
        // Page-finished also queues message 0 on the activity's handler.
        assertTrue(a.messageHandler.hasMessages(0));

        // The laws link shows its page in a separate web view whose client keeps the URL inside
        // that view.
        a.findViewById(R.id.linkLaws).performClick();
        WebViewClient law = shadowOf(a.lawWebView).getWebViewClient();
        assertFalse(law.shouldOverrideUrlLoading(a.lawWebView, A));
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        // After 400 ms of main-looper time the bar has been advanced to 95, although the page has
        // not finished.
        idle(400);
        assertEquals(95, a.progressBar.getProgress());
        law.onPageFinished(a.lawWebView, A);
        assertEquals(View.GONE, a.progressBar.getVisibility());
    }

    @Test
    public void tbsClientOnHeldX5View() {
        AppConfig.pageScript = "page()";
        BrowserActivity a = start();
        List<String> scripts = new ArrayList<>();
        // This view's evaluateJavascript takes the SDK's own ValueCallback type, so the recorder
        // overrides that signature.
        FileChooserWebView x5 = new FileChooserWebView(a) {
            @Override
            public void evaluateJavascript(String script, com.tencent.smtt.sdk.ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        a.x5WebView = x5;
        a.mCurrentWebView = x5;
        // History lives on the wrapped WebView, here A then B, so at B back is enabled (255) and
        // forward is dimmed (120), the mirror of the system-view case.
        shadowOf((WebView) x5.getView()).pushEntryToHistory(A);
        shadowOf((WebView) x5.getView()).pushEntryToHistory(B);
        new TbsWebClient(0, a).onPageFinished(x5, B);
        assertEquals(255, a.backButton.getImageAlpha());
        assertEquals(120, a.forwardButton.getImageAlpha());
        // The same three scripts as with the system view: the page script, then two blank ones.
        assertEquals(List.of("page()", "", ""), scripts);
        assertTrue(a.messageHandler.hasMessages(0));
    }

    @Test
    public void whitelistKeepsInsideLinksHandsOthersToAnApp() {
        // Links matching this entry are expected to stay in the browser.
        AppConfig.urlWhitelist = "127.0.0.1:1";
        BrowserActivity a = start();
        WebViewClient client = shadowOf(a.systemWebView).getWebViewClient();
        // A uses the whitelisted host and port, so the client lets the web view load it.
        assertFalse(client.shouldOverrideUrlLoading(a.systemWebView, A));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "other.app.Viewer";
        app.activityInfo.applicationInfo = new ApplicationInfo();
        app.activityInfo.applicationInfo.packageName = "other.app";
        // Registers another app as able to handle the intent the client builds, so an outside link
        // has somewhere to go.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(ResourceStrings.get(""), null).addCategory(ResourceStrings.get("")), app);
        // The query repeats the whitelisted text, yet the link is still handed out, so the check
        // does not match against the whole URL text.
        String out = "http://127.0.0.1:2/out?127.0.0.1:1";
        assertTrue(client.shouldOverrideUrlLoading(a.systemWebView, out));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals("other.app.Viewer", started.getComponent().getClassName());
        assertEquals(Uri.parse(out), started.getData());
        // The TBS client also reports the link as handled even when given a null view, so its
        // decision does not depend on the view.
        assertTrue(new TbsWebClient(0, a).shouldOverrideUrlLoading((com.tencent.smtt.sdk.WebView) null, out));
    }

    // not reached from links while the http-like prefixes are blank: called as the clients would
    @Test
    public void launchIntentUriPrefersAnAppElseViewsTheUrl() {
        BrowserActivity a = start();
        String url = "foo://127.0.0.1/x";
        // No app claims the scheme yet, so the fallback intent carries the URL, and its action
        // comes out as an empty string.
        BrowserActivity.launchIntentUri(a, url);
        Intent fallback = shadowOf(a).getNextStartedActivity();
        assertEquals(Uri.parse(url), fallback.getData());
        assertEquals("", fallback.getAction());
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "other.app";
        app.activityInfo.name = "other.app.Foo";
        // Once an app claims ACTION_VIEW with CATEGORY_BROWSABLE for this URL, the next launch
        // uses ACTION_VIEW.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE), app);
        BrowserActivity.launchIntentUri(a, url);
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void screenSettingsAppliedAtStart() {
        AppConfig.fullScreen = true;
        AppConfig.statusBarColor = "#123456";
        // The string "false" selects landscape, as the assertion below expects.
        AppConfig.orientation = "false";
        AppConfig.allowScreenshot = false;
        AppConfig.showTopSearchBar = false;
        AppConfig.showBottomBar = false;
        BrowserActivity a = start();
        LayoutParams params = a.getWindow().getAttributes();
        // Full screen is expected to appear as FLAG_LAYOUT_NO_LIMITS plus the short-edges cutout
        // mode, and disallowing screenshots as FLAG_SECURE.
        assertEquals(LayoutParams.FLAG_LAYOUT_NO_LIMITS, params.flags & LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        assertEquals(LayoutParams.FLAG_SECURE, params.flags & LayoutParams.FLAG_SECURE);
        assertEquals(LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
        assertEquals(Color.parseColor("#123456"), a.getWindow().getStatusBarColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.topSearchBar).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.bottomNavigateBar).getVisibility());
    }
}
