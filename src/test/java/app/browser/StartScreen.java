/*
 * Prints the browser's start screen instead of asserting anything. It does not extend ScreenTest,
 * so AppConfig is not reset. It points the licence check at a refusing local server, takes the
 * home URLs from the "home" system property and builds BrowserActivity. After running the app for
 * a while, it prints the visible view tree, any dialog still showing and the URL loaded into the
 * system web view.
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import config.AppConfig;
import license.RefusingLicenseServer;

// The README's start command: the host starts MainApplication and BrowserActivity, then this prints the screen.
// mvn -q test -Dtest=StartScreen -Dhome=http://127.0.0.1:8000/
@RunWith(RobolectricTestRunner.class)
public class StartScreen {
    @Test
    public void start() throws Exception {
        RefusingLicenseServer licenseServer = new RefusingLicenseServer(0);
        AppConfig.licenseUrl = licenseServer.start();
        // Without -Dhome, the home URL falls back to the same loopback address.
        AppConfig.homeUrls = System.getProperty("home", "http://127.0.0.1:8000/");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Five rounds of 200 ms real sleep plus 1 s of looper time, giving 1 s of real time for
        // outside answers and 5 s of fake time for countdowns.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("== screen of " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog showing: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), "");
        }
        // When the system web view was never built, null is printed.
        String loaded = activity.systemWebView == null ? null : shadowOf(activity.systemWebView).getLastLoadedUrl();
        System.out.println("== web view loaded: " + loaded);
        licenseServer.stop();
    }

    static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getId() > 0 excludes NO_ID (-1), which has no resource entry name to look up.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views with neither an id name nor text are not printed, but their children are still
        // visited one level deeper.
        if (!name.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        }
        // WebView children are not visited.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
