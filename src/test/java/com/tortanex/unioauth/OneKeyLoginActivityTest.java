/*
 * Drives the one-key and OAuth login screens under Robolectric against the CloudServer. setUp sets
 * the app id and secret, then initialises AppDelegate and the login SDK in a fixed order. Each
 * test registers its own phone number, signs in through the account or SMS tab and waits on
 * LoginPresenterTest.await. tearDown clears the token and user so the next test starts logged out.
 * The main looper is paused, so tests idle it or wait for the login to finish before asserting.
 */
package com.tortanex.unioauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The one-key login screen asks the carrier sign-in (its stand-in cannot authenticate): pre-login is tried
 * four times, fails, and the screen stays the account login, where a registered phone number and password
 * sign in at the cloud stand-in.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class OneKeyLoginActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Points the native library directory at the app's files folder, a directory that exists.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // Assigned before the SDK init calls that follow.
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "YOUR_APP_SECRET";
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
    }

    @After
    public void tearDown() {
        // Without this, a signed-in user would carry over into the next test, and its
        // assertFalse(LoginApi.isLogin()) checks would fail.
        TokenManager.getInstance().clearAuth();
        HetUserManager.getInstance().clearUser();
    }

    @Test
    public void oneKeyLoginFailsOverToAccountLogin() throws Exception {
        LoginPresenterTest.register("13700000021", "abc123");
        OneKeyLoginActivity.initSdk(RuntimeEnvironment.getApplication(), "carrier-app", false);
        // Set before the activity is built, so the screen starts with the terms already agreed.
        OneKeyLoginActivity.privacyAgreed = true;
        OneKeyLoginActivity screen = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();

        int[] granted = new int[Constants.permissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Answers the screen's permission request (code 66) with every permission granted, which
        // starts the carrier pre-login.
        screen.onRequestPermissionsResult(66, Constants.permissions, granted);
        // Advances the main looper clock one second at a time for 12 seconds, running the delayed
        // pre-login retries and the failure handling in order.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse("the carrier stand-in never pre-logs in", UniOauthSdk.preLoginSucceeded);
        // The loading dialog fragment is gone and the activity is still open, so the account login
        // remains usable.
        assertFalse("loading closed after the failure", screen.loadingDialog.isAdded());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.tv_title_account_login).performClick();
        // The login button stays disabled until the privacy checkbox is ticked.
        assertFalse("登录 waits for 隐私政策", screen.findViewById(R.id.btn_login).isEnabled());
        ((CheckBox) screen.findViewById(R.id.check_privacy_agreement)).setChecked(true);
        ((EditText) screen.findViewById(R.id.edt_input_phone_login)).setText("13700000021");
        EditText password = screen.findViewById(R.id.edt_input_pass_login);
        password.setText("abc123");
        assertTrue("masked", password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        ((CheckBox) screen.findViewById(R.id.cb_showpassword)).setChecked(true);
        assertFalse("显示密码 shows it", password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertTrue(screen.findViewById(R.id.btn_login).isEnabled());
        screen.findViewById(R.id.btn_login).performClick();
        // Login runs asynchronously against the CloudServer; the wait ends once both the login
        // state and the current user are in place.
        LoginPresenterTest.await(() -> LoginApi.isLogin() && HetUserManager.getInstance().getCurrentUser() != null);
        assertEquals("13700000021", HetUserManager.getInstance().getCurrentUser().getPhone());
    }

    @Test
    public void aRefusedLoginClosesItsSpinnerAndTheRightPasswordThenSignsIn() throws Exception {
        LoginPresenterTest.register("13700000023", "abc123");
        android.app.Activity main = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Opening the login from another activity records that activity as the login's context.
        OneKeyLoginActivity.startHetLoginActy(main, null, null, 0);
        assertEquals("the login knows where it was opened from", main,
                com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity.getActivityContext());
        OneKeyLoginActivity screen = Robolectric.buildActivity(OneKeyLoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_title_account_login).performClick();
        ((EditText) screen.findViewById(R.id.edt_input_phone_login)).setText("13700000023");
        ((EditText) screen.findViewById(R.id.edt_input_pass_login)).setText("wrong99");
        screen.findViewById(R.id.btn_login).performClick();
        // The newest dialog right after the click is the login spinner; it must close once the
        // server refuses the wrong password.
        android.app.Dialog spinner = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LoginPresenterTest.await(() -> !spinner.isShowing());
        assertFalse(LoginApi.isLogin());

        ((EditText) screen.findViewById(R.id.edt_input_pass_login)).setText("abc123");
        Thread.sleep(1100); // the login screen takes one tap a second
        screen.findViewById(R.id.btn_login).performClick();
        LoginPresenterTest.await(() -> LoginApi.isLogin() && HetUserManager.getInstance().getCurrentUser() != null);
    }

    @Test
    public void oauthLoginRefusesWrongFormatBeforeAnyRequestThenSignsIn() throws Exception {
        LoginPresenterTest.register("13700000022", "abc123");
        OauthLoginActivity screen = Robolectric.buildActivity(OauthLoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_title_account_login).performClick();
        EditText phone = screen.findViewById(R.id.edt_input_phone_login);
        ((EditText) screen.findViewById(R.id.edt_input_pass_login)).setText("abc123");

        // A five-digit number fails the phone format check, so one toast is shown and no login is
        // made.
        phone.setText("12345");
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("format told", 1, ShadowToast.shownToastCount());
        assertFalse(LoginApi.isLogin());

        phone.setText("13700000022");
        screen.findViewById(R.id.btn_login).performClick();
        LoginPresenterTest.await(() -> LoginApi.isLogin() && HetUserManager.getInstance().getCurrentUser() != null);
        assertEquals("13700000022", HetUserManager.getInstance().getCurrentUser().getPhone());
    }

    @Test
    public void oauthSmsLoginWithEmptyFieldsClosesItsSpinner() {
        OauthLoginActivity screen = Robolectric.buildActivity(OauthLoginActivity.class).setup().get();
        screen.findViewById(R.id.tv_title_sms_login).performClick();
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("spinner closed", org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
