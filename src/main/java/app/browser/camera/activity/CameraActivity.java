/*
 * Opens the camera and shows its preview on the layout's SurfaceView, then reads QR codes from one
 * preview frame at a time. The preview starts only when the camera is open and the surface exists.
 * Whichever of onResume and surfaceCreated comes second is the one that starts it. Each frame
 * passes through a single-use preview callback. A failed decode re-arms that callback for the next
 * frame. A successful decode posts the text on the default EventBus and closes the activity.
 */
package app.browser.camera.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import app.R;

import common.MessageEvent;

public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public Camera camera;
    public SurfaceHolder holder;
    public boolean surfaceReady;
    public int previewWidth;
    public int previewHeight;
    public final QRCodeReader reader = new QRCodeReader();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        SurfaceView preview = findViewById(R.id.camera_preview);
        holder = preview.getHolder();
        holder.addCallback(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume opens a fresh camera, because onPause always releases it.
        camera = Camera.open();
        // null when the device has no back-facing camera
        if (camera == null) {
            Toast.makeText(this, R.string.no_camera, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame size is read once here, and onPreviewFrame needs it to know how to read the
        // raw bytes.
        previewWidth = size.width;
        previewHeight = size.height;
        // The callback is armed before the preview starts, so the first frame after startPreview
        // is decoded.
        camera.setOneShotPreviewCallback(this);
        if (surfaceReady) {
            startPreview();
        }
    }

    @Override
    public final void onPause() {
        if (camera != null) {
            // The callback is cleared before release and the field is set to null. A late surface
            // or frame callback then sees no camera and does not touch it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    public final void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, so a failure here ends in an uncaught
            // exception rather than a silent blank preview.
            throw new RuntimeException(e);
        }
        camera.startPreview();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag means a later onResume will wait for surfaceCreated instead of
        // previewing to a dead surface.
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera cam) {
        // Only the luminance plane is used, cropped to the full frame starting at the origin and
        // not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        Result result = null;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // The reader is reset after every attempt, success or not, so that one frame's state
            // never carries into the next.
            reader.reset();
        }
        if (result != null) {
            // Subscribers receive code 33221 with the decoded text as the event data.
            EventBus.getDefault().post(new MessageEvent(33221, result.getText()));
            finish();
        } else if (camera != null) {
            // Re-arming only while the camera is still held stops frames from being requested
            // after onPause.
            camera.setOneShotPreviewCallback(this);
        }
    }
}
