/*
 * Robolectric tests of the browser's dialogs and permission flows: page alerts and confirms, page
 * permission requests, the startup notice, runtime permissions, the storage check with its
 * settings route, and analytics start-up gated on a key. Buttons are pressed through the click
 * helpers, which also drain the main looper and assert that the dialog closed, so a button that
 * leaves its dialog open fails the test at the moment of the press.
 */
package app.browser;

import static android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.R;
import browser.TipDialog;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class DialogsPermissionsTest extends ScreenTest {
    /**
     * Presses a button on the newest AlertDialog.
     */
    private static AlertDialog click(int button) {
        return click(ShadowAlertDialog.getLatestAlertDialog(), button);
    }

    private static AlertDialog click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Drains posted main-thread work so that handlers running after the click have finished
        // before the assertions.
        idle(0);
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void pageDialogsAndPermissionRequestsAreAnswered() {
        BrowserActivity activity = start();
        WebChromeClient client = shadowOf(activity.systemWebView).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        // The JsResult's receiver records the result value, so a confirmed alert adds true.
        client.onJsAlert(activity.systemWebView, "", "hello", new JsResult(r -> answers.add(r.getResult())));
        TipDialog alert = (TipDialog) ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) alert.findViewById(R.id.content_text)).getText().toString());
        alert.findViewById(R.id.sure).performClick();
        assertEquals(Arrays.asList(true), answers);
        JsResult result = new JsResult(r -> answers.add(r.getResult()));
        client.onJsConfirm(activity.systemWebView, "", "sure?", result);
        TipDialog confirm = (TipDialog) ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.cancel).performClick();
        // Cancel on a confirm dialog cancels the result rather than confirming it.
        assertTrue(shadowOf(result).wasCancelled());
        assertFalse(alert.isShowing() || confirm.isShowing());

        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        List<String> granted = new ArrayList<>();
        // A stub request records what is granted; the client is expected to grant exactly the
        // video and audio resources that were asked for.
        client.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { granted.addAll(Arrays.asList(resources)); }
            public void deny() { }
        });
        assertEquals(Arrays.asList(asked), granted);
    }

    // the newest startup alert; the licence refusal came after it
    private static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest shown dialog. The loop has no lower bound, so if no matching
        // alert exists the index runs out and the test fails with an exception.
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof AlertDialog && "notice".equals(shadowOf((AlertDialog) shown.get(i)).getMessage().toString())) {
                return (AlertDialog) shown.get(i);
            }
        }
    }

    @Test
    public void startupAlertClosesOrOpensItsUrl() {
        AppConfig.showAlert = true;
        AppConfig.alertMessage = "notice";
        AppConfig.alertUrl = "http://127.0.0.1:9/notice";
        BrowserActivity activity = start();
        // Negative only closes the notice, and nothing is loaded.
        click(alert(), BUTTON_NEGATIVE);
        assertNull(shadowOf(activity.systemWebView).getLastLoadedUrl());
        // A second start shows the notice again, and positive then loads alertUrl in the system
        // web view.
        activity = start();
        click(alert(), BUTTON_POSITIVE);
        assertEquals(AppConfig.alertUrl, shadowOf(activity.systemWebView).getLastLoadedUrl());
    }

    @Test
    public void startupPermissionsAskedOnlyWhenMissing() {
        AppConfig.showWelcome = false;
        AppConfig.requestPermissions = true;
        // All four flags are set and the welcome screen is off, so the request runs at start.
        AppConfig.permissionFlags = "true,true,true,true";
        BrowserActivity activity = start();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // every permission name is a hidden string: six blank names are asked for
        assertEquals(Arrays.asList("", "", "", "", "", ""), Arrays.asList(request.requestedPermissions));
        // new int[6] is all zeros, which is PERMISSION_GRANTED for every entry, so the activity
        // records permissionGranted.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[6]);
        assertTrue(activity.permissionGranted);
        // Once the application holds the permission, a new start asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void storageCheckOffersSettingsOrPermission() {
        ShadowEnvironment.addExternalDir("sdcard");
        BrowserActivity activity = start();
        AppOpsManager ops = activity.getSystemService(AppOpsManager.class);
        int uid = activity.getApplicationInfo().uid;
        // Denying the all-files access op makes the check fail and show its dialog.
        shadowOf(ops).setMode(OPSTR_MANAGE_EXTERNAL_STORAGE, uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(activity.checkStoragePermission());
        // Negative closes the storage dialog, which carries the storage message, and opens no
        // settings screen.
        assertEquals(activity.getText(R.string.storage_permission_message), shadowOf(click(BUTTON_NEGATIVE)).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.checkStoragePermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The two buttons are expected to carry different labels.
        assertNotEquals(dialog.getButton(BUTTON_NEGATIVE).getText().toString(),
                dialog.getButton(BUTTON_POSITIVE).getText().toString());
        // Positive opens the settings screen.
        click(BUTTON_POSITIVE);
        // the settings screen's action is a hidden string
        assertEquals("", shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(ops).setMode(OPSTR_MANAGE_EXTERNAL_STORAGE, uid, activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(activity.checkStoragePermission());

        int sdk = Build.VERSION.SDK_INT;
        // Pretending to run on API 23 sends the check down the runtime-permission path instead of
        // the all-files access op.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            assertFalse(activity.checkStoragePermission());
            click(BUTTON_POSITIVE);
        } finally {
            // Restored in finally so that a failure here cannot leave later tests running on the
            // faked version.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // That path requests two permissions under request code 100.
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList("", ""), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void umengRunsOnlyWithAKey() throws InterruptedException {
        AppConfig.showWelcome = false;
        start();
        // Gives any background start-up time to post a toast; none appearing means nothing was
        // attempted without a key.
        Thread.sleep(200);
        assertNull(ShadowToast.getTextOfLatestToast());
        // the application's start sets the key to "" itself, so pre-initialisation never runs
        AppConfig.umengKey = "key";
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("", AppConfig.umengKey);
        AppConfig.umengKey = "key";
        start();
        // Polls up to 100 times at 50 ms, about 5 s, for the toast from the start-up thread.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
        }
        // init runs, and the SDK refuses without its umeng-asms library
        assertTrue(ShadowToast.getTextOfLatestToast().contains("umeng-asms"));
        // The SDK reports that it never finished initialising.
        assertFalse(UMConfigure.getInitStatus());
    }
}
