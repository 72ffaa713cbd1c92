/*
 * Runs the presenter against the real GetCodeApi with a recording view, so each asynchronous
 * result appears as a field change that the test polls for through the shared await helper. One
 * presenter and one view go through four steps in order: a code request, a wrong login, a second
 * request, then a login with the code read back from CloudServer.
 */
package com.calsalio.hetsmartloginuisdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginbizsdk.presenter.LoginPresenterTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudServer;

/**
 * The verification-code login of the app's code screen (HetVerificationCodeActivity → GetCodePresenter →
 * GetCodeApi) against the cloud stand-in: the code is sent, a wrong one is refused, the right one signs in.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class GetCodePresenterTest {

    /**
     * Keeps callbacks as fields. sent becomes a fixed marker whatever the result text, and both
     * failure callbacks store their code in failed, so the test can't tell them apart.
     */
    static class View implements GetCodeContract.IGetCodeView {
        String sent;
        HetUserInfoBean user;
        Integer failed;
        @Override public void onVerifyCodeSent(String result) { sent = "sent"; }
        @Override public void onLoginSuccess(HetUserInfoBean userInfoBean) { user = userInfoBean; }
        @Override public void onLoginFailed(int code, String msg) { failed = code; }
        @Override public void onCheckCodeSuccess(String data) { }
        @Override public void onFailed(int code, String msg) { failed = code; }
    }

    @After
    public void tearDown() {
        // Clears the token and disposes ActiveAndroid so the next test starts signed out and can
        // initialize its own database.
        TokenManager.getInstance().clearAuth();
        ActiveAndroid.dispose();
    }

    @Test
    public void codeIsSentAndSignsIn() throws Exception {
        AppConstant.APPID = "app1";
        HetLoginSDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("code_test.db").addModelClasses(HetUserInfoBean.class).create());
        String phone = "13400000001";
        LoginPresenterTest.register(phone, "abc123");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View();
        GetCodePresenter presenter = new GetCodePresenter();
        presenter.setContext(activity);
        presenter.setVM(view, new GetCodeApi());

        presenter.requestVerifyCode(phone);
        // Either callback ends the wait, so a failed send shows up as an assertion failure.
        LoginPresenterTest.await(() -> view.sent != null || view.failed != null);
        assertEquals("sent", view.sent);

        presenter.loginByPhone("", phone, "000000");
        // user is watched too, so an accepted wrong code ends the wait and then fails the
        // assertion.
        LoginPresenterTest.await(() -> view.failed != null || view.user != null);
        assertNotNull("a wrong code is refused", view.failed);

        CloudServer cloud = CloudServer.shared();
        // Only sent is reset. failed still holds the refusal, which is why the waits below check
        // sent and user alone.
        view.sent = null;
        presenter.requestVerifyCode(phone);
        LoginPresenterTest.await(() -> view.sent != null);
        presenter.loginByPhone("", phone, cloud.lastVeriCode(phone));
        LoginPresenterTest.await(() -> view.user != null);
        assertTrue(TokenManager.getInstance().isLogin());
        // After a code login the saved user's type must be "6", while the password-login test
        // expects "4".
        assertEquals("6", HetUserManager.getInstance().getCurrentUser().getType());
    }
}
