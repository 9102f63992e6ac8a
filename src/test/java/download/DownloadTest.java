/*
 * Runs whole downloads under Robolectric against a local HttpServer that serves 3000 seeded random
 * bytes in two writes. Every download goes through download(): DownloadHelper.startDownload with
 * an attachment header, then a DownloadStartTask run directly. waitFor then polls
 * DownloadController.running until it empties. The Semaphore gate holds the /slow path after its
 * first 1000 bytes, so tests can pause or cancel mid-transfer and then release it. Checks cover
 * the saved file, panel views, toasts and the offered intent.
 */
package download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import app.R;
import app.browser.BrowserActivity;
import app.browser.ScreenTest;
import app.store.TypedHolder;
import common.DownloadHelper;
import config.AppConfig;
import tasks.DownloadStartTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ScreenTest {
    private final byte[] body = new byte[3000];
    private final Semaphore gate = new Semaphore(0);
    private HttpServer server;
    private BrowserActivity activity;

    @Before
    public void setUp() throws Exception {
        // Seed 7 gives the same body every run, so the saved file can be compared byte for byte.
        new Random(7).nextBytes(body);
        // Environment.isExternalStorageManager() needs an external storage, which Robolectric lists only once added
        ShadowEnvironment.addExternalDir("sd");
        server = server();
        // /500 fails, /cut breaks off after 1000 bytes, /slow waits for the gate after them
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/500")) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            // Declaring 3000 bytes lets the client tell that /cut, which sends only 1000 and
            // closes, broke off.
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body, 0, 1000);
            // Flushing before /slow blocks means the download is really running when a test pauses
            // it.
            out.flush();
            if (path.equals("/slow")) {
                gate.acquireUninterruptibly();
            }
            if (!path.equals("/cut")) {
                out.write(body, 1000, 2000);
            }
            exchange.close();
        });
        activity = start();
    }

    @After
    public void stop() {
        // Spare permits free any /slow handler still waiting, so no server thread stays blocked
        // after the test.
        gate.release(9);
        server.stop(0);
    }

    // The header route: an attachment named x.bin, then the task that shows the panel and starts it
    private File download(String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        DownloadHelper.startDownload(url, "[attachment; filename=\"x.bin\"]");
        File file = new File(DownloadController.pending.path, "x.bin");
        new DownloadStartTask(activity, activity, url, 3).run();
        return file;
    }

    /**
     * Polls up to 100 × 50 ms, about 5 s, running the looper each round. It returns silently on
     * timeout and leaves the failure to the caller's asserts. The final idle(0) runs work posted
     * after the condition turned true.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        idle(0);
    }

    @Test
    public void linksFromBothViewsTakeTheScriptRoute() throws Exception {
        String url = "http://127.0.0.1:1/x.bin";
        AppConfig.allowDownload = false;
        // With downloads off, the web view's listener only shows a toast.
        shadowOf(activity.systemWebView).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Downloads are turned off", ShadowToast.getTextOfLatestToast());
        // Blank hidden prefixes: every link takes the blob route, which loads blank + url + blank + url
        AppConfig.allowDownload = true;
        new TypedHolder(activity).onDownloadStart(url, "", "", "", 0);
        waitFor(() -> (url + url).equals(shadowOf(activity.systemWebView).getLastLoadedUrl()));
        assertEquals(url + url, shadowOf(activity.systemWebView).getLastLoadedUrl());
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadShowsProgressSavesTheFileAndOffersIt() throws Exception {
        File file = download("/f");
        assertEquals(View.VISIBLE, activity.downloadDivider.getVisibility());
        waitFor(DownloadController.running::isEmpty);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        // 3000 / 1024 = 2.93, shown as 2.9 KB for both done and total.
        assertTrue(activity.downloadInfoLabel.getText().toString().startsWith("x.bin\n2.9 KB/2.9 KB 100% "));
        assertEquals(View.GONE, activity.downloadDivider.getVisibility());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://app.browser" + file.getAbsolutePath(), intent.getDataString());
        assertEquals("Saved to " + file.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pauseAndCancelStopTheDownloadAndAddStartsItAgain() throws Exception {
        File file = download("/slow");
        activity.downloadPauseButton.performClick();
        assertTrue(activity.downloadAddButton.isEnabled());
        assertFalse(activity.downloadPauseButton.isEnabled());
        // Lets the paused transfer's server side finish; the pause still leaves no file behind.
        gate.release();
        waitFor(DownloadController.running::isEmpty);
        assertFalse(file.exists());

        // Add starts a new /slow request, which is then cancelled, and cancelling hides the panel.
        activity.downloadAddButton.performClick();
        assertTrue(activity.downloadPauseButton.isEnabled());
        activity.downloadCancelButton.performClick();
        assertEquals(View.GONE, activity.downloadDivider.getVisibility());
        gate.release();
        waitFor(DownloadController.running::isEmpty);
        assertFalse(file.exists());

        // A permit given in advance lets the third /slow request pass the gate at once, so it
        // completes.
        gate.release();
        activity.downloadAddButton.performClick();
        waitFor(DownloadController.running::isEmpty);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void serverErrorOrBrokenConnectionLeavesNoFile() throws Exception {
        for (String path : new String[]{"/500", "/cut"}) {
            File file = download(path);
            waitFor(DownloadController.running::isEmpty);
            // Neither the 500 answer nor the cut body leaves any file, partial or whole, in the
            // folder.
            assertEquals(0, file.getParentFile().list().length);
        }
        // Nothing is offered or saved
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutStorageAccessTheDialogShowsAndNothingDownloads() throws Exception {
        // MODE_ERRORED for MANAGE_EXTERNAL_STORAGE takes away all-files access, so the dialog
        // appears and nothing starts.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        File file = download("/f");
        assertEquals(activity.getString(R.string.storage_permission_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(View.GONE, activity.downloadDivider.getVisibility());
        assertTrue(DownloadController.running.isEmpty());
        assertFalse(file.exists());
    }
}
