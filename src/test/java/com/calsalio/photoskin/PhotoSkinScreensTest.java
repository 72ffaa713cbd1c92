package com.calsalio.photoskin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.photoskin.activity.AnalysisDataNewActivity;
import com.calsalio.photoskin.activity.InfoSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The skin-photo screens open with their layouts and resources; on the info screen the user picks sex and birth
 * year, which are kept for the analysis request, and goes on to the analysis.
 */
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

    @Test
    public void pickSexAndBirthYearThenGoOnToTheAnalysis() {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferencesUtil.putString(app, "photoEntryType", "2");
        InfoSelectActivity screen = Robolectric.buildActivity(InfoSelectActivity.class).setup().get();
        Button next = screen.findViewById(R.id.info_select_sure);
        assertFalse("no birth year yet", next.isEnabled());

        screen.findViewById(R.id.info_select_sex_man).performClick();
        screen.findViewById(R.id.info_select_birthday).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker years = find(picker.getWindow().getDecorView(), NumberPicker.class);
        assertEquals(1990, years.getValue());
        years.setValue(1995);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) screen.findViewById(R.id.info_select_birthday)).getText().toString().startsWith("1995"));
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals("1", SharePreferencesUtil.getString(app, "saveSex2"));
        assertEquals("1995", SharePreferencesUtil.getString(app, "saveBirthday2"));
        assertEquals(AnalysisDataNewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
