package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser.main.web.SystemWebView;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void hostStartsApplicationAndBrowserScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("true", AppConfig.orientation);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        assertTrue(activity.mCurrentWebView instanceof SystemWebView);
        assertEquals(activity.websiteDiv, activity.mCurrentWebView.getParent());
        assertEquals(View.VISIBLE, activity.welcomeView.getVisibility());
    }
}
