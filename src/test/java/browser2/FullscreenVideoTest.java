/*
 * Checks fullscreen video through the WebChromeClient that Robolectric's shadow reports for the
 * activity's web view. showVideo starts the activity and passes onShowCustomView a fresh view with
 * a callback that counts hides in hidden. The tests then check which views, window flags and
 * requested orientation change on entering and leaving. MainApplication.videoMode is static and
 * outlives each activity, so it is reset after every test.
 */
package browser2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.R;
import app.browser.BrowserActivity;
import app.browser.MainApplication;
import app.browser.ScreenTest;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class FullscreenVideoTest extends ScreenTest {
    BrowserActivity a;
    View video;
    /**
     * Times the custom view callback ran: once on leaving, or at once when fullscreen is refused.
     */
    int hidden;

    @After
    public void leaveVideoMode() {
        MainApplication.videoMode = false;
    }

    WebChromeClient showVideo() {
        a = start();
        video = new View(a);
        WebChromeClient chrome = shadowOf(a.systemWebView).getWebChromeClient();
        chrome.onShowCustomView(video, () -> hidden++);
        return chrome;
    }

    int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void videoFullscreenCoversPageRunsCountdownAndPopupThenLeaves() throws InterruptedException {
        AppConfig.orientation = "false";
        AppConfig.showSpeedPopup = true;
        WebChromeClient chrome = showVideo();
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.systemWebView.getVisibility());
        assertEquals(View.GONE, shown(R.id.topSearchBar));
        assertEquals(View.GONE, shown(R.id.bottomNavigateBar));
        assertEquals(View.GONE, shown(R.id.progressBar1));
        // Masking keeps only the fullscreen bit out of all window flags.
        assertEquals(LayoutParams.FLAG_FULLSCREEN, a.getWindow().getAttributes().flags & LayoutParams.FLAG_FULLSCREEN);
        // The speed popup opens with the video because showSpeedPopup is on.
        assertTrue(a.mPopupWindow.isShowing());
        idle(0);
        // the countdown's ticks ask for portrait: MainApplication.portraitVideo is never false
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        // Waits up to 100 rounds of 50 ms of real time, running the looper each round, for the
        // popup to close on its own.
        for (int i = 0; i < 100 && a.mPopupWindow.isShowing(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertFalse(a.mPopupWindow.isShowing());
        idle(1500);
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden);
        assertEquals(View.VISIBLE, a.systemWebView.getVisibility());
        assertEquals(View.VISIBLE, shown(R.id.topSearchBar));
        assertEquals(View.VISIBLE, shown(R.id.progressBar1));
        assertEquals(0, a.getWindow().getAttributes().flags & LayoutParams.FLAG_FULLSCREEN);
        // Leaving returns to landscape even though the countdown asked for portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void backKeyInVideoModeRestoresBarsAndOrientation() {
        AppConfig.orientation = "false";
        showVideo();
        idle(1600);
        // true means the back key was consumed while in video mode.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(MainApplication.videoMode);
        assertEquals(View.VISIBLE, shown(R.id.bottomNavigateBar));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
    }

    @Test
    public void disabledFullscreenVideoIsRefused() {
        AppConfig.fullScreenVideoDisabled = true;
        showVideo();
        // When disabled, the callback runs immediately and the view is never attached.
        assertEquals(1, hidden);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, a.systemWebView.getVisibility());
    }

    @Test
    public void orientationPopupButtons() {
        a = start();
        View popup = a.mPopupWindow.getContentView();
        // The popup exists from start, so its buttons work without a video playing.
        popup.findViewById(R.id.tv_landVideo).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        popup.findViewById(R.id.tv_portVideo).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
    }

    @Test
    public void videoLoadingViewInflatesOnce() {
        WebChromeClient chrome = shadowOf(start().systemWebView).getWebChromeClient();
        View loading = chrome.getVideoLoadingProgressView();
        assertNotNull(loading);
        // A second call returns the same view, so it is inflated once and kept.
        assertSame(loading, chrome.getVideoLoadingProgressView());
    }
}
