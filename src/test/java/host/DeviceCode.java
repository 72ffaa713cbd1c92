package host;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Host part: a device's code label held in front of the phone's back camera ({@code -Dstart.device=qr:<text>}).
 * The phone has a back camera, a shown screen's surfaces are created; while the app's preview runs, each preview frame (NV21 at the preview size, every
 * 500 ms) shows the QR code of the text, as the camera would film the label. Without the setting the phone has no
 * camera, as before. The plug of a plug's label (product 1101, its mockId the MAC) is online (SmartLinkDevice.plug).
 */
@Implements(Camera.class)
public class DeviceCode extends ShadowCamera {

    /** A code that another peer shows (host.QrLoginScreen), or null. */
    static String shown;

    /** The text of the code in front of the camera, or null. */
    static String code() {
        String spec = System.getProperty("start.device", "");
        // a Yaokan IR hub (host.YaokanHub) has its product and MAC on its label
        if (spec.startsWith("yaokan:")) return "{\"productId\":\"11779\",\"mockId\":\"" + spec.substring(7) + "\"}";
        return spec.startsWith("qr:") ? spec.substring(3) : shown;
    }

    public static void setUp(Application app) throws Exception {
        if (code() == null) return;
        // the labelled device is on the router too: a plug (1101) bound by its label reports its run data as it does
        String spec = System.getProperty("start.device", "");
        if (spec.startsWith("qr:{")) {
            com.google.gson.JsonObject label = com.google.gson.JsonParser.parseString(spec.substring(3)).getAsJsonObject();
            if (new com.google.gson.JsonPrimitive("1101").equals(label.get("productId")) && label.has("mockId")) {
                SmartLinkDevice.plug(label.get("mockId").getAsString().replace(":", "").toUpperCase());
            }
        }
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        addCameraInfo(0, back);
        // a shown screen's surfaces are created (the camera preview draws on one), as Android does for a window
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                new Handler(Looper.getMainLooper()).post(() -> createSurfaces(activity.getWindow().getDecorView()));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static final Set<SurfaceHolder> created = new HashSet<>();

    private static void createSurfaces(View v) {
        if (v instanceof SurfaceView && created.add(((SurfaceView) v).getHolder())) {
            SurfaceHolder holder = ((SurfaceView) v).getHolder();
            for (SurfaceHolder.Callback c : new ArrayList<>(Shadow.<ShadowSurfaceView>extract(v).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) createSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        String text = code();
        if (text == null) return;
        Camera.Size size = getParameters().getPreviewSize();
        byte[] frame = frame(text, size.width, size.height);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!isPreviewing() || isReleased()) return;
                invokePreviewCallback(frame);
                main.postDelayed(this, 500);
            }
        });
    }

    /** The code on a white label filling the frame's height: the luminance plane, then neutral colour. */
    static byte[] frame(String text, int width, int height) {
        byte[] yuv = new byte[width * height * 3 / 2];
        Arrays.fill(yuv, (byte) 0xff);
        Arrays.fill(yuv, width * height, yuv.length, (byte) 128);
        try {
            int side = Math.min(width, height);
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) yuv[(top + y) * width + left + x] = 0;
                }
            }
        } catch (com.google.zxing.WriterException e) {
            throw new IllegalArgumentException("no QR code for " + text, e);
        }
        return yuv;
    }
}
