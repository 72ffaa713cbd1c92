/*
 * Signs in through LoginPresenter against CloudServer: by password, by SMS code, with wrong
 * credentials, and by third-party login with no prior sign-in, plus token refresh and logout.
 * setUp registers a new phone over plain HTTP with register before each test, then wires a
 * presenter to a recording View and a real LoginApi. Answers arrive on other threads or the main
 * looper, so every check first polls with await, which AccountJobsTest also uses along with md5.
 * tearDown signs out and closes the ActiveAndroid database so the tests stay apart.
 */
package com.calsalio.hetloginbizsdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.calsalio.basic.constact.AppConstant;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.api.login.LoginContract;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Logging in through LoginPresenter and LoginApi against the cloud stand-in: by phone and password, by phone
 * and SMS code, a wrong password, and logging out again.
 */
@RunWith(cloudstub.CloudTestRunner.class)
public class LoginPresenterTest {

    /**
     * Increased per test so each one registers its own phone, "1380000" plus four digits, e.g.
     * 13800000001 first.
     */
    private static int accounts;

    /** Records what the presenter tells the login screen. */
    static class View implements LoginContract.ILoginView {
        /**
         * Either login path sets user. failCode and failMsg are shared by the SMS, login and
         * third-login failures, so the awaits watch whichever field the step sets.
         */
        HetUserInfoBean user;
        String code;
        int failCode;
        String failMsg;

        @Override public void smsGetCodeSuccess(String message) { code = "sent"; }
        @Override public void smsGetCodeFailure(int c, String message) { failCode = c; failMsg = message; }
        @Override public void loginSuccess(HetUserInfoBean u) { user = u; }
        @Override public void loginFailure(int c, String message) { failCode = c; failMsg = message; }
        @Override public void thirdLoginSuccess(HetUserInfoBean u) { user = u; }
        @Override public void thirdLoginFailure(int c, String message) { failCode = c; failMsg = message; }
        @Override public void getPhoneRegexSuccess(String regex) { }
    }

    private Activity activity;
    private View view;
    private LoginPresenter presenter;
    private String phone;

    /** Registers an account at the stand-in the way the register screen does (code, check, set account). */
    public static void register(String account, String password) throws Exception {
        // Calls the register endpoints directly, without presenters: request a code, check the
        // code CloudServer issued to get a random, then set the account with the md5 password and
        // that random.
        CloudServer cloud = CloudServer.shared();
        post(cloud, "v1/account/register/getVeriCode", "account", account);
        String random = post(cloud, "v1/account/register/checkVeriCode", "account", account,
                "code", cloud.lastVeriCode(account));
        post(cloud, "v1/account/register/setAccount", "account", account, "password", md5(password), "random", random);
    }

    static String md5(String s) throws Exception {
        // A BigInteger with signum 1 keeps the digest positive, and %032x pads it to 32 hex
        // digits, so a digest whose first byte is 0x0a keeps its leading zero.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
    }

    private static String post(CloudServer cloud, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv is read in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(cloud.baseUrl() + path)
                .post(form.build()).build()).execute()) {
            // Returns the answer's "data" field: null when it is absent or JSON null, the text of
            // a primitive (e.g. {"data":"abc"} gives abc), or the JSON text of an object or array;
            // the try closes the response.
            com.google.gson.JsonElement data = com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject().get("data");
            return data == null || data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass runs pending main-looper tasks so callbacks posted there are delivered, then
        // sleeps 10 ms; after 120 s the "no answer" assertion fails.
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppConstant.APPID = "app1";
        AppConstant.APP_SECRET = "YOUR_APP_SECRET"; // as the app sets it (AppDelegate.setAppSecret)
        HetLoginSDKContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("login_test.db").addModelClasses(HetUserInfoBean.class).create());
        // Every test starts with its own phone already registered with password "secret1".
        phone = "1380000" + String.format("%04d", ++accounts);
        register(phone, "secret1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View();
        presenter = new LoginPresenter();
        presenter.setContext(activity);
        presenter.setVM(view, new LoginApi());
    }

    @After
    public void tearDown() {
        // Signing out and disposing the database keeps the next test from seeing this one's
        // session or stored user.
        TokenManager.getInstance().clearAuth();
        ActiveAndroid.dispose();
    }

    @Test
    public void logsInWithPhoneAndPasswordThenLogsOut() throws Exception {
        presenter.login("", phone, "secret1");
        await(() -> view.user != null || view.failMsg != null);
        assertNull(view.failMsg);
        assertEquals(phone, view.user.getPhone());
        assertTrue(LoginApi.isLogin());
        HetUserInfoBean saved = HetUserManager.getInstance().getCurrentUser();
        assertEquals("4", saved.getType());

        // the token is refreshed at the cloud and kept; the log-out below goes with the new one
        String old = TokenManager.getInstance().getAuthModel().getAccessToken();
        java.util.concurrent.atomic.AtomicReference<Object> refreshed = new java.util.concurrent.atomic.AtomicReference<>();
        // Both the value and the error are stored, so the await ends on any outcome; the next
        // assert then shows the access token changed.
        TokenManager.getInstance().refreshToken().subscribe(refreshed::set, refreshed::set);
        await(() -> refreshed.get() != null);
        assertNotEquals(old, TokenManager.getInstance().getAuthModel().getAccessToken());
        assertTrue(TokenManager.getInstance().isLogin());

        // Logout completes later, so the test waits until isLogin turns false and then expects the
        // stored user to be cleared.
        LoginApi.logout(activity);
        await(() -> !TokenManager.getInstance().isLogin());
        assertNull(HetUserManager.getInstance().getCurrentUser());
    }

    @Test
    public void logsInWithSmsCode() throws Exception {
        presenter.getVeriCode(phone);
        await(() -> view.code != null || view.failMsg != null);
        assertEquals("sent", view.code);
        presenter.loginByMobilePhone("", phone, CloudServer.shared().lastVeriCode(phone));
        await(() -> view.user != null || view.failMsg != null);
        assertNotNull(view.user);
        assertEquals("6", HetUserManager.getInstance().getCurrentUser().getType());
        assertEquals("an account with a password", "1", view.user.getIsSetPwd());
    }

    @Test
    public void aNewPhoneSignsUpBySmsCodeWithoutAPassword() throws Exception {
        // A phone setUp never registers; logging in by SMS code creates the account without a
        // password, so isSetPwd is "0".
        String fresh = "13900000077";
        presenter.getVeriCode(fresh);
        await(() -> view.code != null || view.failMsg != null);
        presenter.loginByMobilePhone("", fresh, CloudServer.shared().lastVeriCode(fresh));
        await(() -> view.user != null || view.failMsg != null);
        assertEquals("0", view.user.getIsSetPwd());
        assertEquals("1899-01-01", view.user.getBirthday());
    }

    @Test
    public void wrongPasswordOrCodeIsReported() throws Exception {
        presenter.login("", phone, "wrong");
        await(() -> view.failMsg != null);
        assertNull(view.user);
        assertFalse(LoginApi.isLogin());

        // Reset so that the next await waits for the wrong code's failure instead of passing at
        // once on the old message.
        view.failMsg = null;
        presenter.loginByMobilePhone("", phone, "000000");
        await(() -> view.failMsg != null);
        assertNull(view.user);
    }

    @Test
    public void aThirdLoginWithoutASignInIsReported() throws Exception {
        com.calsalio.thirdlogin.model.HetThirdLoginInfo info = new com.calsalio.thirdlogin.model.HetThirdLoginInfo();
        info.setType("1");
        presenter.thirdLoginDirect(info);
        // failCode starts at 0, so a non-zero value shows the failure callback ran.
        await(() -> view.user != null || view.failCode != 0);
        assertNull(view.user);
        assertNotEquals(0, view.failCode);
    }
}
