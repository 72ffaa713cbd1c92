/*
 * Checks that a QR code is decoded both from a still picture and from an NV21-style camera frame.
 * It also checks that the decoded text reaches either the hosting CaptureActivity's onScanResult
 * or a CaptureCallback set on the view. The pictures are generated with the ZXing QR writer, so
 * the expected text is always known.
 */
package com.calsalio.qrcodelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** a QR code picture, black modules on white, as a label printed on a device */
    private static Bitmap qrImage(String text) throws Exception {
        // The bitmap is sized from the matrix that comes back rather than from the requested 240,
        // so every pixel maps to exactly one matrix cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /** a page that records each code and asks to go on scanning */
    public static class ContinuingCaptureActivity extends CaptureActivity {
        /**
         * Filled by onScanResult so the test can count how many codes reached the page.
         */
        final List<String> codes = new ArrayList<>();

        @Override
        public boolean onScanResult(String result) {
            codes.add(result);
            return false;
        }
    }

    @Test
    public void aCodeInAPictureReachesThePageThroughTheCaptureHelper() throws Exception {
        ContinuingCaptureActivity activity = Robolectric.buildActivity(ContinuingCaptureActivity.class).setup().get();
        // The scan view is taken as the first child of the content frame, so the activity must
        // place it there for this cast to hold.
        CodeScanView scanView = (CodeScanView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        // scanImage both returns the decoded text and passes it to the page's onScanResult, which
        // is shown by the single entry in codes.
        assertEquals("ACCF23B0C1D2", scanView.scanImage(qrImage("ACCF23B0C1D2")));
        assertEquals(1, activity.codes.size());
        assertEquals("ACCF23B0C1D2", activity.codes.get(0));

        // a blank picture holds no code: nothing reaches the page
        Bitmap blank = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // A picture with no code returns null, and the list size stays at one.
        assertNull(scanView.scanImage(blank));
        assertEquals(1, activity.codes.size());
    }

    @Test
    public void cameraFramesAreReadAndCaptureCallbackGetsTheCode() throws Exception {
        // the camera path: the luminance plane of an NV21 preview frame
        Bitmap image = qrImage("https://bind.example/qr?mac=ACCF23B0C1D2");
        int w = image.getWidth();
        int h = image.getHeight();
        // NV21 holds a full-size Y plane followed by interleaved chroma at quarter resolution,
        // giving w*h*3/2 bytes in total (240x240 gives 86400). Only the Y plane is filled here,
        // and the chroma bytes stay zero.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // The red channel serves as luminance because every pixel is pure black or pure
                // white, so R, G and B are equal.
                nv21[y * w + x] = (byte) (Color.red(image.getPixel(x, y)));
            }
        }
        assertEquals("https://bind.example/qr?mac=ACCF23B0C1D2", CodeScanView.decodeFrame(nv21, w, h));

        // the second bind flow listens with CaptureCallback
        CodeScanView view = new CodeScanView(RuntimeEnvironment.getApplication());
        final List<String> captured = new ArrayList<>();
        view.setCaptureInterf(new CaptureCallback() {
            @Override
            public void onCaptured(String qrcodeString) {
                captured.add(qrcodeString);
            }
        });
        view.scanImage(image);
        // Uses contains rather than an exact count, so the check still passes if the callback is
        // called more than once.
        assertTrue(captured.contains("https://bind.example/qr?mac=ACCF23B0C1D2"));
    }
}
