/*
 * Opens the camera whose facing matches cameraId once the surface exists, sizes and starts its
 * preview on each surface change, and releases it when the surface goes or stop is called. The
 * callbacks share the camera field: surfaceCreated sets it, surfaceChanged reads it, stop clears
 * it. When no camera is open, the later callbacks return early. onMeasure reads the previewSize
 * that surfaceChanged sets, so surfaceChanged asks for a new layout after setting it.
 */
package com.fenlelia.android.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows the preview of one of the device's cameras. The camera opens when the surface exists;
 * OnPreviewReady is told once the preview runs, and getCamera then hands it to the publisher.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * FitToParent keeps the preview's proportions inside the parent; NoBlank fills the parent.
     */
    public enum LayoutMode {
        FitToParent, NoBlank
    }

    public interface OnPreviewReady {
        void onPreviewReady();
    }

    /**
     * Compared with CameraInfo.facing in surfaceCreated, so it holds a facing value such as
     * CAMERA_FACING_FRONT rather than a camera index.
     */
    private final int cameraId;
    private final LayoutMode layoutMode;
    private Camera camera;
    private Camera.Size previewSize;
    private OnPreviewReady onPreviewReady;

    public CameraPreview(Context context, int cameraId, LayoutMode layoutMode) {
        super(context);
        this.cameraId = cameraId;
        this.layoutMode = layoutMode;
        getHolder().addCallback(this);
    }

    public void setOnPreviewReady(OnPreviewReady onPreviewReady) {
        this.onPreviewReady = onPreviewReady;
    }

    public Camera getCamera() {
        return camera;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first camera opened. When none faces that way, camera stays null
        // and no preview or OnPreviewReady follows.
        for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraId)
                camera = Camera.open(i);
        }
        if (camera == null)
            return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // On failure the camera is released and nulled, so the following surfaceChanged
            // returns at once.
            stop();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null)
            return;
        // The preview is stopped before its size changes and started after it. This happens on
        // every surface change with an open camera, so OnPreviewReady may be told more than once.
        camera.stopPreview();
        Camera.Parameters parameters = camera.getParameters();
        previewSize = closestSize(parameters.getSupportedPreviewSizes(), width, height);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(parameters);
        camera.startPreview();
        requestLayout();
        if (onPreviewReady != null)
            onPreviewReady.onPreviewReady();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
    }

    /**
     * Lets go of the camera. Releasing a camera twice does no harm, so the owner may have released
     * it already.
     */
    public void stop() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes, int width, int height) {
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            // Keeps the size whose area is nearest the surface's, and with strict less-than the
            // earlier of equal candidates stays. For a 100 by 130 surface (13000), 176 by 144
            // (25344) beats 320 by 240 (76800).
            if (Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height))
                best = size;
        }
        return best;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (layoutMode == LayoutMode.FitToParent && previewSize != null && width > 0 && height > 0) {
            // The camera's sizes are landscape; the preview shows them turned upright.
            float ratio = (float) previewSize.width / previewSize.height;
            // A 640 by 480 preview has ratio 1.333. In a 300 by 600 parent, 600 exceeds 400 so the
            // height becomes 400. In a 600 by 300 parent the width becomes round(300 / 1.333) =
            // 225.
            if (height > width * ratio)
                height = Math.round(width * ratio);
            else
                width = Math.round(height / ratio);
        }
        setMeasuredDimension(width, height);
    }
}
