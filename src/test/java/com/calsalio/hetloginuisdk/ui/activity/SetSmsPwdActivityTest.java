/*
 * Signs up a new number by SMS through the login presenter and confirms the returned user has
 * IsSetPwd "0". It then opens the set-password screen with isSetFinish and submits a password. A
 * counting login listener on LoginApi must fire exactly once across submit, finish and full
 * destruction, so a second report from any later lifecycle callback fails the test. tearDown
 * clears the listener, the token and the stored user, because all three are static state that
 * outlives the test.
 */
package com.calsalio.hetloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenter;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.library.module.ModuleCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The set-password step after an SMS sign-up of a new number: 完成 reports the login once. */
@RunWith(cloudstub.CloudTestRunner.class)
public class SetSmsPwdActivityTest {

    @After
    public void tearDown() {
        // The listener is static on LoginApi. Leaving it set would carry this test's counter into
        // later tests.
        LoginApi.setLoginListener(null);
        TokenManager.getInstance().clearAuth();
        HetUserManager.getInstance().clearUser();
    }

    @Test
    public void settingThePasswordReportsTheLoginOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "YOUR_APP_SECRET";
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();

        String fresh = "13700000041";
        // A one-slot array lets the anonymous view callback record the user while the local
        // variable stays effectively final.
        HetUserInfoBean[] signedIn = new HetUserInfoBean[1];
        LoginPresenter presenter = new LoginPresenter();
        presenter.setContext(Robolectric.buildActivity(Activity.class).setup().get());
        presenter.setVM(new LoginContract.ILoginView() {
            @Override public void smsGetCodeSuccess(String message) { }
            @Override public void smsGetCodeFailure(int code, String message) { }
            @Override public void loginSuccess(HetUserInfoBean u) { signedIn[0] = u; }
            @Override public void loginFailure(int code, String message) { }
            @Override public void thirdLoginSuccess(HetUserInfoBean u) { }
            @Override public void thirdLoginFailure(int code, String message) { }
            @Override public void getPhoneRegexSuccess(String regex) { }
        }, new LoginApi());
        cloudstub.CloudServer cloud = cloudstub.CloudServer.shared();
        // The code is requested and then used to log in with an empty first argument. The wait
        // polls the server until it has recorded a code for this number.
        presenter.getVeriCode(fresh);
        LoginPresenterTest.await(() -> cloud.lastVeriCode(fresh) != null);
        presenter.loginByMobilePhone("", fresh, cloud.lastVeriCode(fresh));
        LoginPresenterTest.await(() -> signedIn[0] != null);
        // The rest of the test relies on the fresh account coming back in this no-password state.
        assertEquals("0", signedIn[0].getIsSetPwd());
        // Written before the screen is built, so the value is present when the screen starts.
        SharePreferencesUtil.putString(app, "loginAccount", fresh);

        int[] logins = new int[1];
        // Counts every login report. Only loginSuccess matters here, and the other callbacks are
        // left empty.
        LoginApi.setLoginListener(new ModuleCallback<HetUserInfoBean>() {
            @Override public void loginSuccess(HetUserInfoBean u) { logins[0]++; }
            @Override public void loginFailed(String msg) { }
            @Override public void logoutSuccess(String msg) { }
            @Override public void logoutFailed(String msg) { }
        });
        // The flag is passed as true, so submitting takes the finishing path on which the report
        // count is checked.
        Intent intent = new Intent(app, SetSmsPwdActivity.class).putExtra("isSetFinish", true);
        ActivityController<SetSmsPwdActivity> controller = Robolectric.buildActivity(SetSmsPwdActivity.class, intent).setup();
        SetSmsPwdActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.change_pwd_newpwd)).setText("abc12345");
        screen.findViewById(R.id.change_pwd_submit).performClick();
        // Submitting is asynchronous, so the test first waits for finish. It then drives pause,
        // stop and destroy and drains the looper, so any report posted from those callbacks is
        // counted before the assertions.
        LoginPresenterTest.await(screen::isFinishing);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isDestroyed());
        assertEquals("one login reported", 1, logins[0]);
    }
}
