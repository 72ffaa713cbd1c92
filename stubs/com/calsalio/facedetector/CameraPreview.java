package com.calsalio.facedetector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in of the face-detector module's camera preview (the camera is a device, not rebuilt here): opens the
 * chosen camera through android.hardware.Camera when it can, and gives a picture of what it shows.
 */
public class CameraPreview extends FrameLayout {
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera camera;
    private boolean previewing;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /** The open camera, or null when it could not be opened. */
    public Camera getCamera() {
        return camera;
    }

    void openCamera() {
        releaseCamera();
        try {
            camera = Camera.open(cameraId);
            startPreview();
        } catch (RuntimeException e) {
            camera = null;
        }
    }

    void releaseCamera() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void restartPreview() {
        stopPreview();
        startPreview();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** A picture of the preview as it shows now (at least 1 x 1 px). */
    public Bitmap capture() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
