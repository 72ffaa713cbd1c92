/*
 * Shows a camera preview on a SurfaceView and decodes its frames with ZXing. It uses the camera
 * whose facing matches CameraFacing.BACK, or else camera 0. Flags set on the main thread carry the
 * state: previewWanted records a request, surfaceReady gates opening the camera, and previewing
 * tracks a running preview. The volatile scanning and decoding flags are shared with the single
 * decode worker. A preview frame is copied to the worker only when no decode is running, and its
 * result comes back through the main-thread handler. Detaching closes the camera and shuts the
 * worker down; attaching again creates a new worker.
 */
package com.calsalio.qrcodelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.calsalio.qrcodelib.camera.open.CameraFacing;
import com.calsalio.qrcodelib.camera.open.OpenCamera;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview that reads QR codes (and Code 128 labels). While scanning, preview frames are
 * decoded on a worker thread; the first code read stops the scan and goes to the CaptureInterf on
 * the main thread. A picture (for example one chosen from the gallery) can be read with scanImage.
 */
public class CodeScanView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CodeScanView";

    private final SurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread means at most one frame is decoded at a time. The field is not final because
     * detaching shuts the executor down and attaching replaces it.
     */
    private ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private CaptureInterf captureInterf;
    private final CameraFacing facing = CameraFacing.BACK;
    private OpenCamera openCamera;
    private boolean surfaceReady;
    /**
     * This is kept separate from previewing so that a preview requested before the surface exists
     * is started later by surfaceCreated.
     */
    private boolean previewWanted;
    private boolean previewing;
    /**
     * Written on the main thread and read in the preview callback and in the posted result.
     * decoding is cleared only by that posted task.
     */
    private volatile boolean scanning;
    private volatile boolean decoding;

    public CodeScanView(Context context) {
        this(context, null);
    }

    public CodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setCaptureInterf(CaptureInterf captureInterf) {
        this.captureInterf = captureInterf;
    }

    /**
     * Shows the camera picture without reading codes.
     */
    public void startPreview() {
        previewWanted = true;
        openAndPreview();
    }

    /**
     * Shows the camera picture and reads codes from it.
     */
    public void startScan() {
        scanning = true;
        startPreview();
    }

    /**
     * Reads codes again after a pause (or after a code was read).
     */
    public void resumeScan() {
        // A first start and a resume both go through startScan. When the preview is already
        // running, this only turns scanning back on.
        startScan();
    }

    /**
     * Stops reading codes; the picture stays.
     */
    public void pauseScan() {
        scanning = false;
    }

    /**
     * Stops reading codes and the camera picture; the camera stays open.
     */
    public void stopScan() {
        scanning = false;
        previewWanted = false;
        if (openCamera != null && previewing) {
            openCamera.getCamera().setPreviewCallback(null);
            openCamera.getCamera().stopPreview();
        }
        previewing = false;
    }

    public void restartScan() {
        stopScan();
        startScan();
    }

    /**
     * Stops scanning and closes the camera.
     */
    public void release() {
        stopScan();
        // The torch is switched off before the camera is released, because setTorch needs the open
        // camera.
        closeLight();
        if (openCamera != null) {
            openCamera.getCamera().release();
            openCamera = null;
        }
    }

    public void openLight() {
        setTorch(true);
    }

    public void closeLight() {
        setTorch(false);
    }

    /**
     * Reads a code from a picture. When one is found, scanning stops and the text goes to the
     * CaptureInterf as a camera result would. Returns the text, or null when the picture holds no
     * readable code.
     */
    public String scanImage(Bitmap bitmap) {
        // Runs the decode on the caller's thread, so a large picture blocks that thread. Scanning
        // stops only when a code is found, and the callback runs before the text is returned.
        String text = decode(bitmap);
        if (text != null) {
            scanning = false;
            deliver(text);
        }
        return text;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while a decode is running are dropped rather than queued, so the
        // worker always gets a recent frame.
        if (!scanning || decoding || data == null) {
            return;
        }
        Camera.Size size;
        try {
            size = camera.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // The frame is copied so the worker keeps its own bytes, whatever later happens to the
        // array passed to the callback.
        final byte[] frame = Arrays.copyOf(data, data.length);
        decoding = true;
        decodeExecutor.execute(() -> {
            String text = decodeFrame(frame, width, height);
            mainHandler.post(() -> {
                decoding = false;
                // Checking scanning again drops a result that finishes after pauseScan, stopScan
                // or an earlier delivery.
                if (text != null && scanning) {
                    scanning = false;
                    deliver(text);
                }
            });
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (previewWanted) {
            openAndPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops here but previewWanted stays set, so surfaceCreated restarts the
        // preview when the surface comes back.
        surfaceReady = false;
        if (openCamera != null && previewing) {
            openCamera.getCamera().setPreviewCallback(null);
            openCamera.getCamera().stopPreview();
        }
        previewing = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (decodeExecutor.isShutdown()) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing here closes the camera when the view leaves the window. The executor is shut
        // down so that its thread ends once pending work is done.
        release();
        decodeExecutor.shutdown();
        super.onDetachedFromWindow();
    }

    private void deliver(String text) {
        CaptureInterf callback = captureInterf;
        if (callback != null) {
            callback.onCapture(text);
        }
    }

    /**
     * The camera opens once the preview surface exists; a camera that can't be opened leaves the
     * view without picture.
     */
    private void openAndPreview() {
        // Without a surface the call is only a request, which surfaceCreated repeats. A preview
        // that is already running is not set up twice.
        if (!surfaceReady || previewing) {
            return;
        }
        try {
            if (openCamera == null) {
                openCamera = open(facing);
                if (openCamera == null) {
                    return;
                }
            }
            Camera camera = openCamera.getCamera();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setDisplayOrientation(openCamera.getFacing() == CameraFacing.FRONT
                    ? (360 - openCamera.getOrientation()) % 360 : openCamera.getOrientation());
            camera.setPreviewCallback(this);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            // Failures are logged and leave previewing false, so a later start tries again. This
            // includes Camera.open throwing when the camera is already in use.
            Log.w(TAG, "camera preview failed: " + e);
        }
    }

    private static OpenCamera open(CameraFacing facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing.ordinal()) {
                return new OpenCamera(id, Camera.open(id), facing, info.orientation);
            }
        }
        // With no camera of the wanted facing, camera 0 is used with its own facing. With no
        // camera at all, null is returned and the view shows no picture.
        if (count > 0) {
            Camera.getCameraInfo(0, info);
            return new OpenCamera(0, Camera.open(0), CameraFacing.values()[info.facing], info.orientation);
        }
        return null;
    }

    private void setTorch(boolean on) {
        if (openCamera == null) {
            return;
        }
        try {
            Camera camera = openCamera.getCamera();
            Camera.Parameters parameters = camera.getParameters();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // The mode is set only when the camera lists it, so a camera without a torch is left
            // as it is.
            if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "torch failed: " + e);
        }
    }

    /**
     * The text of the code in the picture, or null.
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int is stored per pixel, so a 640 × 480 picture needs 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * The text of the code in a camera frame (NV21, as the preview gives it), or null.
     */
    public static String decodeFrame(byte[] yuv, int width, int height) {
        try {
            // Only the luminance plane is read, which is the first width × height bytes of the
            // NV21 frame.
            return decode(new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Fresh hints and a fresh reader are made on every call, so decodes from the worker and
        // from scanImage share nothing.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            // HybridBinarizer is tried first. On NotFoundException the same source is binarized
            // again with GlobalHistogramBinarizer, and null is returned only if that also finds
            // nothing.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            try {
                Result result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                return result.getText();
            } catch (NotFoundException e2) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }
}
