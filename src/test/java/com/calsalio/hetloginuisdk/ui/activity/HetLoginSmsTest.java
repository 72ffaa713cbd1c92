/*
 * Runs the login screen against the runner's local cloud server. After bootstrapping the SDK
 * globals and registering an account, it switches to the SMS tab and submits a code without a
 * phone, checking that the progress dialog is not left showing. It then requests a code from the
 * server, types it and waits until the login state reports signed in. tearDown clears the token
 * and the stored user, so later tests start signed out.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetloginuisdk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The SMS form: a code without a phone is refused without leaving 登录中 up; then the phone and its code sign in. */
@RunWith(cloudstub.CloudTestRunner.class)
public class HetLoginSmsTest {

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
        HetUserManager.getInstance().clearUser();
    }

    @Test
    public void codeWithoutPhoneThenPhoneSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // The globals are set and the init calls run in this order before any activity is built;
        // the other cloud-backed tests repeat the same sequence.
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "YOUR_APP_SECRET";
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
        LoginPresenterTest.register("13700000003", "abc123");
        HetLoginActivity screen = Robolectric.buildActivity(HetLoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_title_sms_login).performClick();
        EditText phone = screen.findViewById(R.id.et_sms_register_account);
        EditText code = screen.findViewById(R.id.et_sms_very_code);

        code.setText("123456");
        screen.findViewById(R.id.btn_login).performClick();
        // getLatestDialog returns the most recently created dialog, so this click must have
        // created one for the assertion to reach isShowing.
        assertFalse("登录中 left up", ShadowDialog.getLatestDialog().isShowing());

        phone.setText("13700000003");
        cloudstub.CloudServer cloud = cloudstub.CloudServer.shared();
        screen.findViewById(R.id.tv_sms_send_code).performClick();
        // The code is sent asynchronously. The test polls the server for the code it recorded for
        // this number, then drains the main looper so the send-code callback runs before the field
        // is filled.
        LoginPresenterTest.await(() -> cloud.lastVeriCode("13700000003") != null);
        shadowOf(Looper.getMainLooper()).idle();
        code.setText(cloud.lastVeriCode("13700000003"));
        screen.findViewById(R.id.btn_login).performClick();
        LoginPresenterTest.await(LoginApi::isLogin);
    }
}
