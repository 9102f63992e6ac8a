/*
 * Checks how a page's file input reaches the browser and how the chosen files come back to it.
 * Opening the input on the system or X5 web view shows a three-item dialog. Item 0 starts the
 * camera with request code 11, and items 1 and 2 start pickers with request code 10000. The result
 * the activity receives is then handed to the page's callback. Every callback appends to the
 * shared answers list, so each test asserts the whole sequence of answers, in order, at its end.
 * FileChooserActivity shows no dialog and starts a chooser at once.
 */
package app.browser;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import com.tencent.smtt.sdk.QbSdk;

import browser.FileChooserClient;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest extends ScreenTest {
    /**
     * One entry per callback call, in call order: a list of the URIs the page was handed, or null
     * when it was handed null. JUnit makes a new instance for each test, so each test starts with
     * an empty list.
     */
    private final List<List<Uri>> answers = new ArrayList<>();

    // A page's file input: the page's callback records what it is handed
    private AlertDialog fileInput(WebView view) {
        // The chrome client must return true, meaning it keeps the callback and will answer it
        // later. The dialog has to be read straight after, because only the latest alert dialog is
        // returned.
        assertTrue(shadowOf(view).getWebChromeClient()
                .onShowFileChooser(view, uris -> answers.add(uris == null ? null : Arrays.asList(uris)), null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks one dialog item and takes the next activity started for a result, so each call
     * consumes one entry from the activity's queue of started intents.
     */
    private static IntentForResult choose(ShadowActivity activity, AlertDialog dialog, int item) {
        shadowOf(dialog).clickOnItem(item);
        return activity.getNextStartedActivityForResult();
    }

    @Test
    public void fileInputOffersPhotoAndPickers() {
        BrowserActivity activity = start();
        AlertDialog dialog = fileInput(activity.systemWebView);
        // Opening the input asks for the camera permission and for nothing else.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertEquals(3, shadowOf(dialog).getItems().length);
        // Item 0 is the photo: its output URI is the content URI the activity keeps in imageUri.
        IntentForResult photo = choose(shadowOf(activity), dialog, 0);
        assertEquals(11, photo.requestCode);
        assertEquals("content", activity.imageUri.getScheme());
        // the camera action and the output extra's key are hidden strings
        assertEquals(activity.imageUri, photo.intent.getParcelableExtra(""));
        // A RESULT_OK photo with null data still answers the page, and it answers with imageUri
        // rather than with the result intent.
        shadowOf(activity).receiveResult(photo.intent, RESULT_OK, null);
        assertEquals(Arrays.asList(Arrays.asList(activity.imageUri)), answers);

        IntentForResult typed = choose(shadowOf(activity), fileInput(activity.systemWebView), 1);
        IntentForResult any = choose(shadowOf(activity), fileInput(activity.systemWebView), 2);
        assertEquals(10000, typed.requestCode);
        assertEquals(10000, any.requestCode);
        assertEquals("", ((Intent) typed.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals("*/*", ((Intent) any.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void pickedFilesOrNullReachThePage() {
        BrowserActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        Uri one = Uri.parse("content://files/1"), two = Uri.parse("content://files/2");
        // Traced into answers: one data URI gives [one], ClipData with two items gives [one, two],
        // cancelling the dialog gives null and RESULT_CANCELED gives null.
        shadow.receiveResult(choose(shadow, fileInput(activity.systemWebView), 2).intent, RESULT_OK, new Intent().setData(one));
        ClipData clip = ClipData.newRawUri("", one);
        clip.addItem(new ClipData.Item(two));
        Intent several = new Intent();
        several.setClipData(clip);
        shadow.receiveResult(choose(shadow, fileInput(activity.systemWebView), 2).intent, RESULT_OK, several);
        fileInput(activity.systemWebView).cancel();
        // Dialog.cancel delivers its listener through a message, so idle(0) runs it before the
        // next input opens and keeps the answers in order.
        idle(0);
        shadow.receiveResult(choose(shadow, fileInput(activity.systemWebView), 2).intent, RESULT_CANCELED, null);
        assertEquals(Arrays.asList(Arrays.asList(one), Arrays.asList(one, two), null, null), answers);
    }

    // A device where an X5 core loads: message 1 makes the X5 view the main view
    @Implements(QbSdk.class)
    public static class X5CoreLoads {
        @Implementation
        protected static boolean canLoadX5(Context context) {
            // Reports an X5 core as loadable for any context, so the activity builds the X5 view.
            return true;
        }
    }

    @Test
    @Config(shadows = X5CoreLoads.class)
    public void x5ViewHandsPickedFileOrPhotoToItsPage() {
        BrowserActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // The X5 view's inner view is a plain WebView here, so its chrome client can be read
        // through its Robolectric shadow.
        WebView inner = (WebView) activity.x5WebView.getView();
        Uri file = Uri.parse("content://files/1");
        shadow.receiveResult(choose(shadow, fileInput(inner), 2).intent, RESULT_OK, new Intent().setData(file));
        fileInput(inner).cancel();
        idle(0);
        // The older openFileChooser entry point takes a single-URI callback and also opens the
        // item dialog. Its photo item answers with imageUri, the third expected entry.
        shadowOf(inner).getWebChromeClient().openFileChooser(uri -> answers.add(Arrays.asList(uri)), "", "");
        shadow.receiveResult(choose(shadow, ShadowAlertDialog.getLatestAlertDialog(), 0).intent, RESULT_OK, null);
        assertEquals(Arrays.asList(Arrays.asList(file), null, Arrays.asList(activity.imageUri)), answers);
    }

    @Test
    public void fileChooserScreenHandsPickedFileToItsPage() {
        // setup() takes the screen through create, start and resume, which installs the chrome
        // client and loads its page.
        ActivityController<FileChooserActivity> controller = Robolectric.buildActivity(FileChooserActivity.class).setup();
        FileChooserActivity screen = controller.get();
        assertTrue(screen.chooserView.getWebChromeClient() instanceof FileChooserClient);
        // without an X5 core the X5 view runs on a system WebView
        WebView inner = (WebView) screen.chooserView.getView();
        // the page it loads is a hidden string
        assertEquals("", shadowOf(inner).getLastLoadedUrl());
        Uri file = Uri.parse("content://files/1");
        // Here the file input starts an ACTION_CHOOSER intent directly; the dialog that fileInput
        // returns is not used.
        fileInput(inner);
        IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(screen).receiveResult(picker.intent, RESULT_OK, new Intent().setData(file));
        fileInput(inner);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, RESULT_CANCELED, null);
        assertEquals(Arrays.asList(Arrays.asList(file), null), answers);
        // Destroying the screen must destroy the inner web view as well.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(inner).wasDestroyCalled());
    }
}
