/*
 * Ties the camera to the surface and screen lifecycle. onCreate registers for surface callbacks,
 * onResume starts the decode thread and opens the camera once the surface exists, and onPause
 * closes the camera and quits the thread. Each frame comes from a one-shot preview callback and is
 * decoded on the HandlerThread. The main thread then handles the outcome: it either stops scanning
 * or re-arms the callback for the next frame.
 */
package com.solbelix.zxing.lib;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Runs the scan of a CaptureFragment: shows the back camera's preview on the SurfaceView,
 * decodes preview frames (one at a time, off the main thread) with zxing and hands the text of
 * the first code found to the callback on the main thread. Without a camera no frame arrives.
 */
public class CaptureHelper implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final Fragment fragment;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    /**
     * Used only on the decode thread, one frame at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCaptureCallback callback;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private Camera camera;
    /**
     * Set by the surface callbacks, so onResume can open the camera when the surface already
     * exists.
     */
    private boolean hasSurface;
    /**
     * Volatile because the main thread writes it and onPreviewFrame reads it; it is true once the
     * callback accepts a result, until the next onResume.
     */
    private volatile boolean done;

    public CaptureHelper(Fragment fragment, SurfaceView surfaceView, ViewfinderView viewfinderView) {
        this.fragment = fragment;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
    }

    public void setOnCaptureCallback(OnCaptureCallback callback) {
        this.callback = callback;
    }

    public void onCreate() {
        surfaceView.getHolder().addCallback(this);
    }

    public void onResume() {
        // Clearing done lets a resumed screen scan again after an earlier result.
        done = false;
        decodeThread = new HandlerThread("capture-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        if (hasSurface) {
            openCamera(surfaceView.getHolder());
        }
    }

    public void onPause() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
    }

    public void onDestroy() {
        surfaceView.getHolder().removeCallback(this);
    }

    private void openCamera(SurfaceHolder holder) {
        // The camera is opened in whichever of onResume and surfaceCreated finds the other ready;
        // this guard stops a second open and skips devices with no camera.
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // One-shot, so only one frame is delivered and at most one decode is queued; the
            // main-thread step below re-arms it.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // A failure part way releases whatever was opened and leaves camera null, so a later
            // resume can try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera cam) {
        // Frames that arrive after a result was accepted, or before any onResume created the
        // handler, are dropped.
        if (done || decodeHandler == null) {
            return;
        }
        // The preview size is read here on the callback's thread and captured for the decode, so
        // the decode thread never touches the camera.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, size.width, size.height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback's boolean decides the outcome: true ends scanning, while
                        // false or no code at all re-arms the camera for another frame.
                        if (text != null && callback != null && callback.onResultCallback(text)) {
                            done = true;
                        } else if (camera != null && !done) {
                            camera.setOneShotPreviewCallback(CaptureHelper.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes one NV21 preview frame (its luminance plane); null when no code is in it.
     */
    String decode(byte[] data, int width, int height) {
        // The full frame is used, with no crop and no flip; the first width * height bytes of an
        // NV21 frame are its luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            // Runs whether or not this frame decoded, so the next frame starts with fresh reader
            // state.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Before onResume there is no decode thread yet; onResume opens the camera instead.
        if (decodeThread != null) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The preview cannot outlive its display surface, so the camera is released here and
        // opened again on the next surfaceCreated while resumed.
        closeCamera();
    }
}
