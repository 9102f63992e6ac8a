/*
 * Covers the welcome countdown, skipping it, the agreement layer and loading the home page.
 * homeUrls holds comma-separated URLs. Whichever one loads gets the device key appended, after "?"
 * or after "&" when the URL already has a query. The helpers read the last URL loaded into the
 * system web view and tap views through the window, so touch dispatch runs as it would on a
 * device.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import common.ConfigStore;
import app.R;
import config.AppConfig;

// Welcome screen and countdown, agreement layer, home page
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends ScreenTest {
    /**
     * A has no query and B has x=1, which covers both separators.
     */
    static final String A = "http://127.0.0.1:1/a", B = "http://127.0.0.1:1/b?x=1";

    static String loaded(BrowserActivity a) {
        return shadowOf(a.systemWebView).getLastLoadedUrl();
    }

    // one of the home URLs, the device id after ? or &
    static void assertHome(BrowserActivity a) {
        // Either home URL is accepted. The loaded URL is the assertion message, so a failure shows
        // what was actually loaded.
        String url = loaded(a), id = AppConfig.deviceKey(a);
        assertTrue(url, url.equals(A + "?" + id) || url.equals(B + "&" + id));
        assertEquals(View.GONE, a.welcomeView.getVisibility());
        assertEquals(View.VISIBLE, a.websiteDiv.getVisibility());
    }

    // A finger's touch at the centre of a view, through the window
    static void tap(BrowserActivity a, int id) {
        // Pending work runs first so the view's position and size can be read.
        idle(100);
        View view = a.findViewById(id);
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // DOWN then UP at the view's centre, sent through the decor view, so hit-testing picks the
        // receiver instead of calling it directly.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    xy[0] + view.getWidth() / 2f, xy[1] + view.getHeight() / 2f, 0));
        }
        idle(0);
    }

    @Test
    public void countdownFrom3ThenHomePage() {
        AppConfig.homeUrls = A + "," + B;
        BrowserActivity a = start();
        // The countdown shows 3, 2 and 1 one second apart with nothing loaded, and the home page
        // loads when the third second ends.
        for (String n : new String[]{"3", "2", "1"}) {
            assertEquals(n, a.countDownText.getText().toString());
            assertNull(loaded(a));
            idle(1000);
        }
        assertHome(a);
    }

    @Test
    public void tapSkipsUnlessAgreementRequired() {
        AppConfig.homeUrls = A + "," + B;
        AppConfig.requireAgreement = true;
        BrowserActivity a = start();
        // While agreement is required, tapping the welcome image does not skip the countdown.
        a.findViewById(R.id.iv_welcome).performClick();
        assertNull(loaded(a));
        AppConfig.requireAgreement = false;
        // With the requirement off, tapping the countdown text loads the home page at once.
        a.countDownText.performClick();
        assertHome(a);
        // the countdown's end leaves the page the user went to
        a.loadUrl(A + "/other");
        idle(3000);
        assertEquals(A + "/other", loaded(a));
    }

    @Test
    public void withoutWelcomeHomeLoadsAndHomeButtonReloads() {
        AppConfig.homeUrls = A + "," + B;
        // With no welcome screen, the home page loads straight after start.
        AppConfig.showWelcome = false;
        BrowserActivity a = start();
        assertHome(a);
        a.systemWebView.loadUrl(A + "/other");
        a.homeButton.performClick();
        // The home button loads currentUrl, not the page last visited.
        assertEquals(a.currentUrl, loaded(a));
    }

    @Test
    public void agreeHidesLayerAndHoldsAfterRestart() {
        AppConfig.homeUrls = A;
        // The chained assignment sets both flags; the four permission flags turn on every
        // requested permission.
        AppConfig.showLawDialog = AppConfig.requestPermissions = true;
        AppConfig.permissionFlags = "true,true,true,true";
        BrowserActivity a = start();
        assertEquals(View.VISIBLE, a.lawLayer.getVisibility());
        assertEquals(View.GONE, a.countDownText.getVisibility());
        // While the law layer shows, the countdown is hidden and 4 s pass without a page loading.
        idle(4000);
        assertNull(loaded(a));
        a.findViewById(R.id.tv_agree).performClick();
        assertEquals(View.GONE, a.lawLayer.getVisibility());
        assertHome(a);
        // Agreeing hides the layer, loads the home page and requests the permissions.
        assertNotNull(shadowOf(a).getLastRequestedPermission());
        // a new process: MainApplication loads the stored preferences into ConfigStore
        ConfigStore.values.clear();
        RuntimeEnvironment.getApplication().onCreate();
        BrowserActivity b = start();
        // The agreement is kept across the restart: the layer stays hidden and the countdown
        // starts again at 3.
        assertEquals(View.GONE, b.lawLayer.getVisibility());
        assertEquals("3", b.countDownText.getText().toString());
    }

    @Test
    public void disagreeNoticeAndLawLinks() {
        AppConfig.showLawDialog = true;
        BrowserActivity a = start();
        // Disagreeing shows the disagree notice. Each law link then opens websiteFrame with
        // lawWebView loading a page, and the close button hides the frame again.
        a.findViewById(R.id.tv_disagree).performClick();
        assertEquals(a.getString(R.string.disagree_notice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        for (int link : new int[]{R.id.linkLaws, R.id.linkPrivate}) {
            tap(a, link);
            assertEquals(View.VISIBLE, a.websiteFrame.getVisibility());
            assertNotNull(shadowOf(a.lawWebView).getLastLoadedUrl());
            tap(a, R.id.btnCloseWeb);
            assertEquals(View.GONE, a.websiteFrame.getVisibility());
        }
    }
}
