/*
 * Covers the licence check, free-traffic proxy setup and clipboard clearing against a local
 * RefusingLicenseServer. Its URL goes into AppConfig.licenseUrl before every test, so each started
 * activity ends in a non-cancelable licence-refused dialog. The free-traffic test changes JVM-wide
 * proxy system properties. The class therefore snapshots all properties when the test instance is
 * built and puts back the six proxy keys after each test. Each helper polls with real sleeps and
 * main-looper idling, because the licence answer and the proxy setup arrive from outside the main
 * looper's fake clock.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.io.IOException;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.R;
import app.store.MessageHandler;
import browser.ClipboardClearer;
import config.AppConfig;
import license.RefusingLicenseServer;

// Licence check, free traffic, clipboard clearing
@RunWith(RobolectricTestRunner.class)
public class LicenceTrafficClipboardTest extends ScreenTest {
    /**
     * Cloned at construction, and JUnit builds a new instance per test, so this is the state from
     * just before the test ran.
     */
    final Properties saved = (Properties) System.getProperties().clone();
    RefusingLicenseServer licence;

    @Before
    public void licenceServer() throws IOException {
        licence = new RefusingLicenseServer(0);
        // start() gives the URL the app then checks its licence against.
        AppConfig.licenseUrl = licence.start();
    }

    @After
    public void restore() {
        licence.stop();
        // Restores http.proxyHost/Port, https.proxyHost/Port and socksProxyHost/Port. A key absent
        // in the snapshot is cleared, because System.setProperty rejects a null value.
        for (String key : new String[]{"http.proxy", "https.proxy", "socksProxy"}) {
            for (String name : new String[]{key + "Host", key + "Port"}) {
                if (saved.getProperty(name) == null) {
                    System.clearProperty(name);
                } else {
                    System.setProperty(name, saved.getProperty(name));
                }
            }
        }
    }

    // waits for a showing licence-refused dialog other than old
    static AlertDialog refusal(AlertDialog old) throws InterruptedException {
        // Up to 100 rounds of 50 ms, about 5 s. The sleep lets the check's answer arrive, and
        // idle(0) runs the main-looper work that shows the dialog. Passing the previous dialog as
        // old means only a newly shown one counts.
        for (int i = 0; i < 100; i++) {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d != old && d.isShowing()) {
                assertEquals(d.getContext().getString(R.string.license_refused), shadowOf(d).getMessage());
                assertFalse(shadowOf(d).isCancelable());
                return d;
            }
            Thread.sleep(50);
            idle(0);
        }
        fail("no licence dialog");
        return null;
    }

    @Test
    public void refusedLicenceDialogButtonChecksAgain() throws Exception {
        start();
        AlertDialog first = refusal(null);
        // The positive button starts another check, which must end in a new refusal dialog.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        refusal(first);
    }

    @Test
    public void storedExpiryDatePastAndFuture() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("BrowserActivity", 0);
        // 1/1/2000 is a past date, so start() shows a non-cancelable expiry dialog. Because no
        // refusal dialog appears, start()'s wait runs its full 100 × 20 ms.
        prefs.edit().putString("", "1/1/2000").commit();
        start();
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(expired).isCancelable());
        Thread.sleep(300);
        idle(0);
        // After 300 ms of real time plus idling, no newer alert dialog has replaced the expiry
        // dialog.
        assertSame(expired, ShadowAlertDialog.getLatestAlertDialog());
        Button button = expired.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, button.getVisibility()); // its text is a hidden string
        // The negative button is hidden, yet clicking it still leads to a licence check and a
        // refusal dialog.
        button.performClick();
        AlertDialog again = refusal(expired);

        // With a future date, start() shows a toast, and the licence check still runs to a
        // refusal.
        prefs.edit().putString("", "1/1/2999").commit();
        start();
        assertEquals("", ShadowToast.getTextOfLatestToast()); // the date format is a hidden string
        refusal(again);
    }

    static void await(String name, String value) throws InterruptedException {
        // Polls up to 100 × 50 ms; the final assertEquals reports the last value seen if the
        // property never matched.
        for (int i = 0; i < 100 && !value.equals(System.getProperty(name)); i++) {
            Thread.sleep(50);
        }
        assertEquals(value, System.getProperty(name));
    }

    @Test
    public void freeTrafficAsksPermissionAndSetsProxy() throws Exception {
        AppConfig.freeTrafficEnabled = true;
        AppConfig.freeTrafficHost = "127.0.0.1:8888";
        BrowserActivity a = start();
        // With free traffic on, two permissions are requested together.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        await("https.proxyPort", "8888");
        assertEquals("8888", System.getProperty("http.proxyPort"));
        // With the socket flag set, a new start writes the SOCKS properties instead of only the
        // HTTP ones.
        AppConfig.freeTrafficSocket = true;
        start();
        await("socksProxyPort", "8888");
        assertEquals("127.0.0.1", System.getProperty("socksProxyHost"));
    }

    @Test
    public void oneClipboardClearerUntilDestroy() {
        // Built directly rather than through start(), so the test does not wait for the licence
        // answer.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        idle(20);
        BrowserActivity a = controller.get();
        MessageHandler handler = a.messageHandler;
        WebViewClient client = shadowOf(a.systemWebView).getWebViewClient();
        client.onPageFinished(a.systemWebView, "http://127.0.0.1:1/");
        // Each finished page schedules a ClipboardClearer on the message handler.
        idle(5000);
        ClipboardClearer first = handler.clipboardClearer;
        assertTrue(handler.hasCallbacks(first));
        client.onPageFinished(a.systemWebView, "http://127.0.0.1:1/");
        idle(5000);
        // A second finished page replaces the clearer and removes the first one's pending
        // callbacks, so only one is ever queued.
        assertNotSame(first, handler.clipboardClearer);
        assertFalse(handler.hasCallbacks(first));
        // 4.1 s after that, the current clearer is still pending on the handler.
        idle(4100);
        assertTrue(handler.hasCallbacks(handler.clipboardClearer));
        controller.destroy();
        // Destroy removes the pending clearer and unregisters the activity from the default
        // EventBus.
        assertFalse(handler.hasCallbacks(handler.clipboardClearer));
        assertFalse(EventBus.getDefault().isRegistered(a));
    }
}
