/*
 * Tests DeviceQRLoginConfirmActivity, which receives a scanned login code in its qr_code_url
 * extra. Each test first creates a scan-login session at the cloud and opens the screen with that
 * session's code. Opening the screen reports the scan, and from then on the session's state reads
 * "scanned". Because the screen answers asynchronously, the tests poll with waitFor and read the
 * session back by uuid through the check endpoint. A sign-in before each test and a logout after
 * it keep each test's account separate.
 */
package com.calsalio.slznapp.activity;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.dev.bind.ui.activity.QrCodeScanActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/**
 * Logging another screen in by its QR code: the scan reaches the cloud, the page asks to confirm, and the other
 * screen's session is then confirmed with this account; a code that was already used shows the rescan state.
 */
@RunWith(CloudTestRunner.class)
public class DeviceQRLoginConfirmActivityTest {

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        // Logging out after each test means the next test's signIn starts from no session.
        TortanexCloud.logout();
    }

    /**
     * setup runs the activity's lifecycle through create, start and resume, so the screen's scan
     * request has already been sent when this returns.
     */
    private static DeviceQRLoginConfirmActivity open(String qrCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceQRLoginConfirmActivity.class)
                .putExtra("qr_code_url", qrCode);
        return Robolectric.buildActivity(DeviceQRLoginConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void confirmingLogsTheOtherScreenIn() throws Exception {
        JsonObject session = TortanexCloud.post("v1/account/scanLogin/create").getAsJsonObject("data");
        String uuid = session.get("uuid").getAsString();

        DeviceQRLoginConfirmActivity activity = open(session.get("qrCode").getAsString());
        View confirm = activity.findViewById(R.id.ll_confirm);
        // The confirm panel appears only after the scan request has been answered, so its
        // visibility also signals that the cloud recorded the scan.
        waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals("scanned", TortanexCloud.post("v1/account/scanLogin/check", "uuid", uuid)
                .getAsJsonObject("data").get("state").getAsString());

        // Confirming makes the screen finish itself; the session then reads "confirmed" and holds
        // an access token for the other screen.
        activity.findViewById(R.id.btn_confirm).performClick();
        waitFor(activity::isFinishing);
        JsonObject check = TortanexCloud.post("v1/account/scanLogin/check", "uuid", uuid).getAsJsonObject("data");
        assertEquals("confirmed", check.get("state").getAsString());
        assertNotNull(check.getAsJsonObject("auth").get("accessToken"));
    }

    @Test
    public void aCodeAlreadyUsedShowsTheRescanStateWhoseButtonOpensTheScanner() throws Exception {
        ((SlznApp) RuntimeEnvironment.getApplication()).initPush(); // the bind SDK registers the modules' QR scan
        // Granting the camera lets the rescan button start the scanner directly instead of asking
        // for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JsonObject session = TortanexCloud.post("v1/account/scanLogin/create").getAsJsonObject("data");
        open(session.get("qrCode").getAsString());
        // Waits until the first opening has been recorded, so the second opening meets a session
        // that is already scanned.
        waitFor(() -> "scanned".equals(stateOf(session)));

        // no session waits any more: the second scan is refused
        DeviceQRLoginConfirmActivity again = open(session.get("qrCode").getAsString());
        View refresh = again.findViewById(R.id.ll_refresh);
        waitFor(() -> refresh.getVisibility() == View.VISIBLE);
        // While the rescan state is showing, the confirm panel must stay hidden.
        assertTrue(again.findViewById(R.id.ll_confirm).getVisibility() != View.VISIBLE);

        again.findViewById(R.id.btn_scan_again).performClick();
        // The button's intent is the next one queued on the activity's shadow.
        assertEquals(QrCodeScanActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads the session's current state; waitFor's lambda cannot throw checked exceptions, so any
     * failure is rethrown as an AssertionError that fails the test.
     */
    private static String stateOf(JsonObject session) {
        try {
            return TortanexCloud.post("v1/account/scanLogin/check", "uuid", session.get("uuid").getAsString())
                    .getAsJsonObject("data").get("state").getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
