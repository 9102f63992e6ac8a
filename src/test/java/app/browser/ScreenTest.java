/*
 * Every screen test extends this class, so each starts from the same AppConfig and ConfigStore
 * state. The public static non-final AppConfig fields are recorded the first time they are seen
 * and set back to those values before every later test. start() builds BrowserActivity and then
 * waits, with real sleeps and main-looper idling, until the licence-refused dialog is shown. The
 * main looper runs on a paused fake clock, so tests move it forward only through idle().
 */
package app.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import common.ConfigStore;
import config.AppConfig;
import app.R;

// Base of the screen tests: settings back to their defaults before each test, the host's start, the main looper's time
public abstract class ScreenTest {
    private static final Map<Field, Object> defaults = new HashMap<>();

    @Before
    public void resetSettings() throws IllegalAccessException {
        // getFields returns only public fields. Context-typed fields are skipped so the running
        // Application's context is never replaced.
        for (Field field : AppConfig.class.getFields()) {
            // the Application of this test keeps its own context
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && field.getType() != Context.class) {
                if (defaults.containsKey(field)) {
                    field.set(null, defaults.get(field));
                } else {
                    defaults.put(field, field.get(null));
                }
            }
        }
        // Stored values are cleared too, so one test's saved settings do not carry into the next.
        ConfigStore.values.clear();
    }

    // Creates, starts and resumes BrowserActivity as the host does, then lets message 1 build the web view;
    // the licence check stays on, and the test goes on behind its answer
    public static BrowserActivity start() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // idle(20) lets the queued messages after resume run. The loop then polls up to 100 × 20
        // ms, about 2 s, and returns without failing if no refusal appears.
        idle(20);
        for (int i = 0; i < 100 && !licenceAnswered(activity); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is turned into an AssertionError, so callers of start() need no
                // throws clause.
                throw new AssertionError(e);
            }
            idle(0);
        }
        return activity;
    }

    static boolean licenceAnswered(BrowserActivity activity) {
        String refused = activity.getString(R.string.license_refused);
        // Every shown dialog is scanned, not only the latest, so a dialog shown later cannot hide
        // the refusal.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && refused.equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                return true;
            }
        }
        return false;
    }

    public static void idle(long millis) {
        // Moves the fake clock forward by millis and runs every task that falls due; idle(0) runs
        // only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // A started server on a free loopback port
    public static HttpServer server() throws IOException {
        // A backlog of 0 lets the system choose its default queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        return server;
    }
}
