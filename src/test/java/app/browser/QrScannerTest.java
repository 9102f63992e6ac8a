/*
 * Drives the QR icon from the permission request through to a scanned URL opening in the browser.
 * Without the permission a tap only requests it; once it is granted, a tap starts CameraActivity.
 * The test feeds that activity preview frames by hand: a blank frame leaves it open, and a frame
 * holding a QR code of a URL finishes it and loads the URL into the system web view. Two Camera
 * shadows cover a camera that fails to open, which leaves the scanner unstarted, and one that
 * opens as null, where the scanner closes itself.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import app.R;
import app.browser.camera.activity.CameraActivity;

@RunWith(RobolectricTestRunner.class)
public class QrScannerTest extends ScreenTest {
    @Test
    public void scannedCodeOpensInTheBrowser() throws Exception {
        BrowserActivity activity = start();
        activity.qrIcon.performClick();
        // the camera permission's name is a hidden string; the scanner opens on a tap once it is granted
        assertEquals("", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity, and nothing else is
        // started after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getApplication()).grantPermissions("");
        activity.qrIcon.performClick();
        ActivityController<CameraActivity> controller =
                Robolectric.buildActivity(CameraActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        CameraActivity scanner = controller.get();
        SurfaceView preview = scanner.findViewById(R.id.camera_preview);
        // Robolectric never creates a real surface, so each holder callback is called by hand;
        // this is what opens the camera and starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(scanner.holder);
        }
        Camera camera = scanner.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        int width = scanner.previewWidth, height = scanner.previewHeight;
        // Sized as an NV21 frame: a full luma plane plus a half-size chroma plane, for example 640
        // × 480 × 3 / 2 = 460800 bytes. All 255 is plain white with no code, so the scanner stays
        // open.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(scanner.isFinishing());

        String url = "http://127.0.0.1:9/scanned";
        // A height × height code is written into the top-left of the luma plane, where row y
        // starts at y * width. Dark modules become 0 and the chroma bytes stay 255.
        BitMatrix code = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, height, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < height; x++) {
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(scanner.isFinishing());
        assertEquals(url, shadowOf(activity.systemWebView).getLastLoadedUrl());
        controller.pause();
        // Pausing the scanner releases the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    // A device whose camera cannot be opened: Camera.open() throws
    @Implements(Camera.class)
    public static class NoBackCamera {
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = NoBackCamera.class)
    public void withoutCameraShowsNoCameraToast() {
        BrowserActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions("");
        activity.qrIcon.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
    }

    // A device without a back-facing camera: Camera.open() gives null
    @Implements(Camera.class)
    public static class NullBackCamera {
        @Implementation
        protected static Camera open() {
            return null;
        }
    }

    @Test
    @Config(shadows = NullBackCamera.class)
    public void scannerWithoutBackCameraShowsNoCameraToastAndCloses() {
        BrowserActivity activity = start();
        shadowOf(activity.getApplication()).grantPermissions("");
        activity.qrIcon.performClick();
        // the probe counts null as a camera and starts the scanner
        CameraActivity scanner = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(scanner.isFinishing());
        assertEquals(activity.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
    }
}
