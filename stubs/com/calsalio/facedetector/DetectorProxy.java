package com.calsalio.facedetector;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.content.ContextCompat;

/**
 * Stand-in of the face-detector module's engine (a native face detector, not rebuilt here): runs the camera of a
 * CameraPreview, checks the camera permission, and after the preview check time reports whether frames came.
 * The stand-in has no detection engine, so no frame is analysed and none is handed to the data listener.
 */
public class DetectorProxy<T> {
    private final CameraPreview preview;
    private final long previewCheckTime;
    private final ICameraCheckListener checkListener;
    private final IDataListener dataListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long cameraStart;
    private final Runnable previewCheck = new Runnable() {
        @Override
        public void run() {
            if (checkListener != null) {
                // no engine analyses the preview here, so no frame has come
                checkListener.onPreviewCheck(SystemClock.uptimeMillis() - cameraStart, false);
            }
        }
    };

    private DetectorProxy(Builder<T> builder) {
        this.preview = builder.preview;
        this.previewCheckTime = builder.previewCheckTime;
        this.checkListener = builder.checkListener;
        this.dataListener = builder.dataListener;
        // the camera runs while the preview is on screen
        preview.addOnAttachStateChangeListener(new android.view.View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(android.view.View v) {
                startCamera();
            }

            @Override
            public void onViewDetachedFromWindow(android.view.View v) {
                stopCamera();
            }
        });
    }

    public void setCameraId(int cameraId) {
        preview.setCameraId(cameraId);
    }

    public int getCameraId() {
        return preview.getCameraId();
    }

    public void startCamera() {
        boolean granted = ContextCompat.checkSelfPermission(preview.getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (checkListener != null) {
            checkListener.onPermissionCheck(granted);
        }
        if (!granted) {
            return;
        }
        preview.openCamera();
        cameraStart = SystemClock.uptimeMillis();
        handler.removeCallbacks(previewCheck);
        handler.postDelayed(previewCheck, previewCheckTime);
    }

    public void stopCamera() {
        handler.removeCallbacks(previewCheck);
        preview.releaseCamera();
    }

    /** Frames would now be analysed and handed to the data listener; the stand-in has no engine to do it. */
    public void startDetect() {
        preview.startPreview();
    }

    public void stopDetect() {
        handler.removeCallbacks(previewCheck);
    }

    public static class Builder<T> {
        private final CameraPreview preview;
        private long previewCheckTime = 3000;
        private ICameraCheckListener checkListener;
        private IDataListener dataListener;

        public Builder(CameraPreview preview) {
            this.preview = preview;
        }

        public Builder<T> setPreviewCheckTime(long previewCheckTime) {
            this.previewCheckTime = previewCheckTime;
            return this;
        }

        public Builder<T> setCameraCheckListener(ICameraCheckListener listener) {
            this.checkListener = listener;
            return this;
        }

        public Builder<T> setDataListener(IDataListener listener) {
            this.dataListener = listener;
            return this;
        }

        public DetectorProxy<T> build() {
            return new DetectorProxy<>(this);
        }
    }
}
