/*
 * Opens the skin-photo screens through Robolectric and follows two flows. On the info screen,
 * picking sex and birth year saves both and starts the analysis screen. The analysis screen
 * uploads a saved photo to a CosServer, gets a report from the CloudServer and starts the report
 * screen with it. setUp initialises AppDelegate with the app id and grants the camera permission
 * before any screen opens. The flows pass data through shared preferences, the saved photo and the
 * stored auth; the upload test sets the COS address property and signs in first, then undoes the
 * property, server and auth in finally. A last test opens the report screen from a hand-built
 * model.
 */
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.photoskin.activity.PhotoSkinReportActivity;
import com.calsalio.photoskin.bean.AnalysisReportModel;
import com.calsalio.photoskin.model.PhotoDataSource;
import com.calsalio.tencentsdk.TencentManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calsalio.photoskin.activity.AnalysisDataNewActivity;
import com.calsalio.photoskin.activity.InfoSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.PrintWriter;
import java.time.Duration;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;
import cosstub.CosServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The skin-photo screens open with their layouts and resources; on the info screen the user picks sex and birth
 * year, which are kept for the analysis request, and goes on to the analysis; the face photo is uploaded to the
 * picture store, analysed by the cloud stand-in and its report shown.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class PhotoSkinScreensTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the native-library directory at the app's files directory before AppDelegate.init
        // runs.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppConstant.APPID = "app1";
        AppDelegate.init(app);
        // Granted before any screen opens, so the camera screen finds the permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @SuppressWarnings("unchecked")
    private static List<String> open(String... names) {
        List<String> failures = new ArrayList<>();
        for (String name : names) {
            try {
                // setup takes each screen through create, start and resume; the main looper is
                // then idled so posted work also runs inside the try.
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name)).setup();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                String[] lines = w.toString().split("\n");
                StringBuilder sb = new StringBuilder(name).append(": ");
                // Keeps at most the first 12 lines of each stack trace, after the screen's class
                // name.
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
        // The message lists every failure, so one run shows all the screens that did not open.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    @Test
    public void pickSexAndBirthYearThenGoOnToTheAnalysis() {
        Application app = RuntimeEnvironment.getApplication();
        // Entry type 2; the saved keys checked below end in 2.
        SharePreferencesUtil.putString(app, "photoEntryType", "2");
        InfoSelectActivity screen = Robolectric.buildActivity(InfoSelectActivity.class).setup().get();
        Button next = screen.findViewById(R.id.info_select_sure);
        // Next stays disabled until a birth year is picked.
        assertFalse("no birth year yet", next.isEnabled());

        screen.findViewById(R.id.info_select_sex_man).performClick();
        screen.findViewById(R.id.info_select_birthday).performClick();
        // Clicking the birthday field opens a dialog, and its NumberPicker is found by searching
        // the dialog's view tree.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        NumberPicker years = find(picker.getWindow().getDecorView(), NumberPicker.class);
        // The picker starts at 1990.
        assertEquals(1990, years.getValue());
        years.setValue(1995);
        // Confirming writes the year into the birthday field; idling runs the work the click
        // posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) screen.findViewById(R.id.info_select_birthday)).getText().toString().startsWith("1995"));
        assertTrue(next.isEnabled());

        next.performClick();
        // Male is saved as "1" and the year as "1995", and next starts AnalysisDataNewActivity.
        assertEquals("1", SharePreferencesUtil.getString(app, "saveSex2"));
        assertEquals("1995", SharePreferencesUtil.getString(app, "saveBirthday2"));
        assertEquals(AnalysisDataNewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(CloudServer.shared().baseUrl() + path)
                .post(form.build()).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void uploadsThePhotoAnalysesItAndShowsTheReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CosServer cos = CosServer.start();
        System.setProperty(TencentManager.COS_PROPERTY, cos.baseUrl());
        try {
            // Signs in through the three registration calls, then stores the returned tokens as
            // the auth for the analysis requests.
            post("v1/account/register/getVeriCode", "account", "skin@example.com");
            String random = post("v1/account/register/checkVeriCode", "account", "skin@example.com",
                    "code", CloudServer.shared().lastVeriCode("skin@example.com")).get("data").getAsString();
            JsonObject auth = post("v1/account/register/setAccount", "account", "skin@example.com",
                    "password", "0c9669ec677a29edba9daea8a68227df", "random", random).getAsJsonObject("data");
            TokenManager.getInstance().setAuthModel(new AuthModel(auth.get("accessToken").getAsString(),
                    auth.get("refreshToken").getAsString(), auth.get("expiresIn").getAsLong()));
            // A 480 × 640 photo of one uniform colour, saved through PhotoDataSource for the
            // analysis screen to upload.
            Bitmap face = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
            face.eraseColor(Color.rgb(232, 190, 160));
            new PhotoDataSource(app).savePhoto(face);
            // The same preferences the info screen writes, so the analysis request has a sex and a
            // birth year.
            SharePreferencesUtil.putString(app, "photoEntryType", "2");
            SharePreferencesUtil.putString(app, "saveSex2", "1");
            SharePreferencesUtil.putString(app, "saveBirthday2", "1995");

            AnalysisDataNewActivity analysis = Robolectric.buildActivity(AnalysisDataNewActivity.class).setup().get();
            Intent shown = null;
            long end = System.currentTimeMillis() + 120000;
            // Each round advances the main looper by 500 ms and sleeps 20 ms for the network
            // threads, until the screen starts another activity or 120 s pass.
            while (shown == null) {
                assertTrue("no report", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
                shown = shadowOf(analysis).getNextStartedActivity();
            }
            // The report screen is started with the report model as a serializable extra.
            assertEquals(PhotoSkinReportActivity.class.getName(), shown.getComponent().getClassName());
            AnalysisReportModel analysed = (AnalysisReportModel) shown.getSerializableExtra(PhotoSkinReportActivity.EXTRA_REPORT_MODEL);
            assertEquals(1, analysed.getSex());
            // For this photo the CloudServer returns sex 1 and the level name Ivory.
            assertEquals("Ivory", analysed.getPhotographSkinFacecolor().getFacecolorLevelName());

            // The report screen is opened with the same intent the analysis screen started.
            PhotoSkinReportActivity report = Robolectric.buildActivity(PhotoSkinReportActivity.class, shown).setup().get();
            // Three seconds of looper time let the screen's delayed work finish before the text is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("Ivory", ((TextView) report.findViewById(R.id.skin_report_skin_colour_status)).getText().toString());
        } finally {
            // Undone in finally so a failed test leaves no address, server or auth behind.
            System.clearProperty(TencentManager.COS_PROPERTY);
            cos.stop();
            TokenManager.getInstance().clearAuth();
        }
    }

    @Test
    public void aShortSkinColourDescriptionShowsItsReport() {
        // The description equals the level name, a short text, and the report still has to show
        // it.
        AnalysisReportModel model = new com.google.gson.Gson().fromJson("{\"sex\":1,\"totalScore\":100,\"photographSkinFacecolor\":"
                + "{\"facecolorResultType\":2,\"facecolorLevelName\":\"Ivory\",\"description\":\"Ivory\"}}", AnalysisReportModel.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSkinReportActivity.class)
                .putExtra(PhotoSkinReportActivity.EXTRA_REPORT_MODEL, model);
        PhotoSkinReportActivity report = Robolectric.buildActivity(PhotoSkinReportActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ivory", ((TextView) report.findViewById(R.id.skin_report_skin_colour_status)).getText().toString());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search: the root itself, then each child in order; returns the first match
        // found, or null.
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
