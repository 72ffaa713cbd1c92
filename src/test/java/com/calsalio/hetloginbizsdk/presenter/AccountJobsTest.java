package com.calsalio.hetloginbizsdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindApi;
import com.calsalio.hetloginbizsdk.api.bind.AccountBindContract;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordApi;
import com.calsalio.hetloginbizsdk.api.password.PasswordContract;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdApi;
import com.calsalio.hetloginbizsdk.api.registerFindPwd.RegisterFindPwdContract;
import com.calsalio.hetloginbizsdk.bean.AccountsBindedBean;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.callback.ResultCallback;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudServer;

/**
 * The account jobs of the login layer against the cloud stand-in: register and find a lost password with
 * verification codes, change the password, bind an e-mail and unbind it again, and edit the profile.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class AccountJobsTest {

    private static int accounts;

    static class CodeView implements RegisterFindPwdContract.IRegisterFindPwdView {
        String sent, random;
        Integer failed;
        @Override public void getVeryCode(String data) { sent = "sent"; }
        @Override public void checkVeryCode(String r) { random = r; }
        @Override public void onFailed(int code, String msg) { failed = code; }
    }

    static class PwdView implements PasswordContract.IPasswordView {
        boolean set, updated;
        Integer failed;
        @Override public void updatePwdSuccess() { updated = true; }
        @Override public void setPasswordSuccess() { set = true; }
        @Override public void getVeryCodeSuccess(String data) { }
        @Override public void checkPasswordSuccess(String password) { }
        @Override public void onFailure(int code, String msg) { failed = code; }
    }

    static class BindView implements AccountBindContract.IAccountBindView {
        boolean sent, bound;
        Integer failed;
        @Override public void getVeryCodeSuccess(String data) { sent = true; }
        @Override public void setAccountSuccess(String data) { bound = true; }
        @Override public void onFailed(int code, String msg) { failed = code; }
    }

    private Activity activity;
    private CloudServer cloud;
    private String phone;

    @Before
    public void setUp() throws Exception {
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "YOUR_APP_SECRET";
        HetLoginSDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("jobs_test.db").addModelClasses(HetUserInfoBean.class).create());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        cloud = CloudServer.shared();
        phone = "1390000" + String.format("%04d", ++accounts);
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
        ActiveAndroid.dispose();
    }

    private PwdView registerThroughTheScreensSteps() throws Exception {
        CodeView codes = new CodeView();
        RegisterFindPwdPresenter reg = new RegisterFindPwdPresenter();
        reg.setContext(activity);
        reg.setVM(codes, new RegisterFindPwdApi());
        reg.getVeriCode("", phone);
        LoginPresenterTest.await(() -> codes.sent != null || codes.failed != null);
        reg.checkVeriCode("", phone, "000000");
        LoginPresenterTest.await(() -> codes.failed != null);
        reg.checkVeriCode("", phone, cloud.lastVeriCode(phone));
        LoginPresenterTest.await(() -> codes.random != null);

        PwdView pwd = new PwdView();
        PasswordPresenter passwords = new PasswordPresenter();
        passwords.setContext(activity);
        passwords.setVM(pwd, new PasswordApi());
        passwords.setPassword("", phone, "first1", codes.random);
        LoginPresenterTest.await(() -> pwd.set || pwd.failed != null);
        assertTrue(pwd.set);
        assertTrue("registering signs in", TokenManager.getInstance().isLogin());
        return pwd;
    }

    @Test
    public void registersFindsLostPasswordAndChangesIt() throws Exception {
        registerThroughTheScreensSteps();
        TokenManager.getInstance().clearAuth();

        CodeView codes = new CodeView();
        RegisterFindPwdPresenter find = new RegisterFindPwdPresenter();
        find.setContext(activity);
        find.setVM(codes, new RegisterFindPwdApi());
        find.getVeryCode_findPwd("", phone);
        LoginPresenterTest.await(() -> codes.sent != null || codes.failed != null);
        find.checkVeryCode_findPwd("", phone, cloud.lastVeriCode(phone));
        LoginPresenterTest.await(() -> codes.random != null || codes.failed != null);
        PwdView pwd = new PwdView();
        PasswordPresenter passwords = new PasswordPresenter();
        passwords.setContext(activity);
        passwords.setVM(pwd, new PasswordApi());
        passwords.findbackSetPwd("", phone, "second2", codes.random);
        LoginPresenterTest.await(() -> pwd.set || pwd.failed != null);
        assertTrue(pwd.set);

        LoginPresenterTest.View login = new LoginPresenterTest.View();
        LoginPresenter presenter = new LoginPresenter();
        presenter.setContext(activity);
        presenter.setVM(login, new LoginApi());
        presenter.login("", phone, "second2");
        LoginPresenterTest.await(() -> login.user != null || login.failMsg != null);
        assertNotNull("the new password signs in", login.user);

        passwords.updatePwd("", "wrong-old", "third3");
        LoginPresenterTest.await(() -> pwd.failed != null);
        passwords.updatePwd("", "second2", "third3");
        LoginPresenterTest.await(() -> pwd.updated);
    }

    @Test
    public void bindsAndUnbindsAnEmailAndEditsTheProfile() throws Exception {
        registerThroughTheScreensSteps();
        String email = "user" + accounts + "@example.com";
        BindView bind = new BindView();
        AccountBindPresenter binder = new AccountBindPresenter();
        binder.setContext(activity);
        binder.setVM(bind, new AccountBindApi());
        binder.getBindVeriCode("", email); // as BindAccountActivity calls it
        LoginPresenterTest.await(() -> bind.sent || bind.failed != null);
        assertTrue(bind.sent);
        binder.setBindAccount("", email, LoginPresenterTest.md5("first1"), cloud.lastVeriCode(email));
        LoginPresenterTest.await(() -> bind.bound || bind.failed != null);
        assertTrue(bind.bound);

        HetLoginCommApi comm = new HetLoginCommApi(activity);
        List<AccountsBindedBean> bound = BindList.await(comm.listBinded(""));
        assertEquals(2, bound.size());
        assertEquals(0, BindList.awaitResult(comm.unBind("7", "")).getCode());
        assertEquals(1, BindList.await(comm.listBinded("")).size());

        // profile: nickname and sex go to the cloud, then into the local store
        HetUserInfoBean user = BindList.awaitResult(comm.getUserInfo()).getData();
        user.setUserName("Nick");
        user.setSex("2");
        AtomicReference<Object> done = new AtomicReference<>();
        HetUserManager.getInstance().updateUserInfo(activity, new ResultCallback() {
            @Override public void onSuccess(Object o, int code) { done.set(o); }
            @Override public void onFailure(int code, String msg, int ticket) { done.set(msg); }
        }, user, -1);
        LoginPresenterTest.await(() -> done.get() != null);
        assertEquals("Nick", BindList.awaitResult(comm.getUserInfo()).getData().getUserName());
        assertEquals("2", HetUserManager.getInstance().getCurrentUser().getSex());
    }

    /** Waits for one answer of an API call. */
    static class BindList {
        static <T> ApiResult<T> awaitResult(rx.Observable<ApiResult<T>> o) throws InterruptedException {
            AtomicReference<ApiResult<T>> value = new AtomicReference<>();
            AtomicReference<Throwable> error = new AtomicReference<>();
            o.subscribe(value::set, error::set);
            LoginPresenterTest.await(() -> value.get() != null || error.get() != null);
            assertNull(error.get());
            return value.get();
        }

        static <T> T await(rx.Observable<ApiResult<T>> o) throws InterruptedException {
            ApiResult<T> r = awaitResult(o);
            assertEquals(r.getMsg(), 0, r.getCode());
            return r.getData();
        }
    }
}
