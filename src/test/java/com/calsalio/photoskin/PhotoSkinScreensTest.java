package com.calsalio.photoskin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/** The skin-photo screens open with their layouts and resources. */
@RunWith(cloudstub.CloudTestRunner.class)
public class PhotoSkinScreensTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppConstant.APPID = "app1";
        AppDelegate.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @SuppressWarnings("unchecked")
    private static List<String> open(String... names) {
        List<String> failures = new ArrayList<>();
        for (String name : names) {
            try {
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                String[] lines = w.toString().split("\n");
                StringBuilder sb = new StringBuilder(name).append(": ");
                for (int i = 0; i < Math.min(12, lines.length); i++) sb.append(lines[i]).append('\n');
                failures.add(sb.toString());
            }
        }
        return failures;
    }

    @Test
    public void screensOpen() {
        List<String> failures = open(
                "com.calsalio.photoskin.activity.PhotoSkinMainActivity",
                "com.calsalio.photoskin.view.TakePhotoActivity",
                "com.calsalio.photoskin.activity.InfoSelectActivity",
                "com.calsalio.photoskin.activity.PhotoSkinHelpActivity",
                "com.calsalio.photoskin.activity.AnalysisDataNewActivity",
                "com.calsalio.photoskin.activity.AnalysisDataActivity",
                "com.calsalio.photoskin.activity.PhotoSkinReportActivity");
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
