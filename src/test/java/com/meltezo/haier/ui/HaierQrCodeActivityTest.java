/*
 * Checks that opening the Haier QR code screen starts the bind SDK's QR scan activity. The test
 * prepares the app as it starts on a phone, grants the camera permission, builds the screen
 * through its full lifecycle and runs the queued main-thread work. It then reads the next activity
 * the screen started.
 */
package com.meltezo.haier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.calsalio.slznapp.SlznApp;
import com.dev.bind.ui.activity.QrCodeScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudTestRunner;

/** The Haier QR product's code screen opens the bind SDK's QR scanner (the user may type the code instead). */
@RunWith(CloudTestRunner.class)
public class HaierQrCodeActivityTest {

    @Test
    public void opensTheScanner() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        app.initPush();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HaierQrCodeActivity screen = Robolectric.buildActivity(HaierQrCodeActivity.class).setup().get();
        // Work the screen posts to the main looper runs here, before the started activity is read.
        ShadowLooper.idleMainLooper();
        // This is null when the screen started nothing, and the next assertion reports that case.
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no scanner started", scan);
        assertEquals(QrCodeScanActivity.class.getName(), scan.getComponent().getClassName());
    }
}
