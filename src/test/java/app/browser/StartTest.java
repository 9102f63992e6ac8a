/*
 * Checks the host's start: the test Application is MainApplication and AppConfig.orientation holds
 * "true" before any activity starts. After start(), the current web view is a SystemWebView placed
 * directly in websiteDiv, with the welcome view and the bottom navigation bar both visible.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.main.web.SystemWebView;
import app.R;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ScreenTest {
    @Test
    public void hostStartsApplicationAndBrowserScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("true", AppConfig.orientation);
        BrowserActivity activity = start();
        // No X5 shadow is installed here, so the system web view is the current one.
        assertTrue(activity.mCurrentWebView instanceof SystemWebView);
        assertEquals(activity.websiteDiv, activity.mCurrentWebView.getParent());
        assertEquals(View.VISIBLE, activity.welcomeView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomNavigateBar).getVisibility());
    }
}
