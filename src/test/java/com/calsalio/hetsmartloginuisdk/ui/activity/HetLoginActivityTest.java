/*
 * setUp starts the base and login SDKs the way an app does, and each test then drives real
 * activities through their view IDs. The first test watches the login button's enabled state while
 * text changes, then clicks it and polls until LoginApi and HetUserManager both report the user.
 * The second test creates and scans a QR login entry for a signed-in account, then confirms it on
 * the verify screen. tearDown clears the token and the user so no session carries into the next
 * test.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetsmartloginuisdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.tortanex.sdk.TortanexCloud;

/**
 * The app's login screen: an account or password of the wrong format keeps the login button off and sends
 * nothing; a registered phone number with its password signs in at the cloud stand-in.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class HetLoginActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the missing native library folder at the files directory, as LoginScreensTest
        // does for the same start-up.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "YOUR_APP_SECRET";
        // The start order matches LoginScreensTest: the base delegate, then the login SDK's
        // preInit and init, then ActiveAndroid.
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
        HetUserManager.getInstance().clearUser();
    }

    @Test
    public void wrongFormatIsRefusedAndRightAccountSignsIn() throws Exception {
        LoginPresenterTest.register("13700000001", "abc123");
        HetLoginActivity screen = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        EditText account = screen.findViewById(R.id.et_input_account_login);
        EditText password = screen.findViewById(R.id.et_input_pass_login);
        Button login = screen.findViewById(R.id.btn_login);

        // The button state is read straight after each setText with no looper idle, so the screen
        // must update it as the text changes.
        account.setText("12345");
        password.setText("abc123");
        assertFalse("not a phone number or e-mail", login.isEnabled());
        account.setText("13700000001");
        password.setText("abc");
        assertFalse("password too short", login.isEnabled());

        password.setText("abc123");
        assertTrue(login.isEnabled());
        login.performClick();
        // The click works asynchronously, so the wait needs both the token and the saved user. The
        // main looper is then idled so UI work queued by the login runs before the checks.
        LoginPresenterTest.await(() -> LoginApi.isLogin() && HetUserManager.getInstance().getCurrentUser() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13700000001", HetUserManager.getInstance().getCurrentUser().getPhone());
        // A password login leaves type "4" on the saved user.
        assertEquals("4", HetUserManager.getInstance().getCurrentUser().getType());
    }

    @Test
    public void confirmingAScannedCodeLoginClosesTheVerifyPage() throws Exception {
        BindHttpApiTest.signIn("qrverify@example.com");
        // The entry's uuid comes from the response's data object. The entry is marked scanned
        // before the verify screen opens with that uuid as its extra.
        String uuid = TortanexCloud.post("v1/account/scanLogin/create").getAsJsonObject("data").get("uuid").getAsString();
        TortanexCloud.post("v1/account/scanLogin/scanQrcode", "uuid", uuid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HetQrLoginVerifyActivity.class).putExtra("uuid", uuid);
        HetQrLoginVerifyActivity screen = Robolectric.buildActivity(HetQrLoginVerifyActivity.class, intent).setup().get();

        screen.findViewById(R.id.btn_qr_login).performClick();
        // The only sign that the confirm round trip ended is the screen finishing. After that, the
        // server's state for the uuid is read back.
        LoginPresenterTest.await(screen::isFinishing);
        assertEquals("confirmed", TortanexCloud.post("v1/account/scanLogin/check", "uuid", uuid)
                .getAsJsonObject("data").get("state").getAsString());
    }
}
