/*
 * setUp starts both login SDKs and stores a token and a user locally, with no server. open builds
 * each activity by class name through create, start and resume, using one shared intent, and
 * collects a message per failing class instead of stopping at the first one. The first test opens
 * every screen of both SDKs and asserts that the list is empty. The second test drives
 * SetPwdActivity of each SDK past the password check and inspects the intent each one starts.
 */
package com.calsalio.hetsmartloginuisdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Every screen of the two login SDKs opens under Robolectric with its layout and resources.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /** Starts the login SDKs as the app does and signs a user in locally (the profile screens need one). */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
        // The token and user are set directly so that screens reading the current user at start
        // find one.
        TokenManager.getInstance().setAuthModel(new AuthModel("token", "refresh", 3600));
        HetUserInfoBean user = new HetUserInfoBean();
        user.setUserId("1");
        user.setUserName("Tester");
        user.setPhone("13800000000");
        user.setCity("广东-深圳");
        user.setSex("1");
        user.setIsSetPwd("1");
        HetUserManager.getInstance().saveUser(user);
    }

    @After
    public void tearDown() {
        TokenManager.getInstance().clearAuth();
        HetUserManager.getInstance().clearUser();
    }

    /**
     * Returns one readable message per class that threw during setup or had no content frame; an
     * empty list means every screen opened. It catches Throwable so that an Error, such as a
     * failed class load or a missing resource, is recorded like an exception and doesn't hide the
     * remaining screens.
     */
    @SuppressWarnings("unchecked")
    static List<String> open(String... names) {
        List<String> failures = new ArrayList<>();
        for (String name : names) {
            try {
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
                // Every screen gets the same extras, so a screen that reads any of these keys at
                // start finds a value.
                Intent intent = new Intent();
                intent.putExtra("account", "13800000000");
                intent.putExtra("radom", "r4nd0m");
                intent.putExtra("type", 1);
                intent.putExtra("uuid", "qr-uuid");
                Activity a = Robolectric.buildActivity(c, intent).setup().get();
                // The check only needs the window's content frame to exist after setup, and the
                // class name labels any miss.
                assertTrue(name, a.getWindow().getDecorView().findViewById(android.R.id.content) != null);
            } catch (Throwable t) {
                // The message lists the chain as name, error, then each cause after "<-", followed
                // by up to four frames of the first cause, or of the throwable itself when it has
                // none. For example, a wrapped NullPointerException gives "X: RuntimeException <-
                // NullPointerException" plus the NPE's top four frames.
                StringBuilder sb = new StringBuilder(name + ": " + t);
                for (Throwable c = t.getCause(); c != null; c = c.getCause()) sb.append(" <- ").append(c);
                StackTraceElement[] st = (t.getCause() != null ? t.getCause() : t).getStackTrace();
                for (int i = 0; i < Math.min(4, st.length); i++) sb.append("\n    at ").append(st[i]);
                failures.add(sb.toString());
            }
        }
        return failures;
    }

    @Test
    public void screensOfBothLoginSdksOpen() {
        List<String> failures = open(
                "com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.HetVerificationCodeActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.HetRegisterFindPwdActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.CheckActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.SetPwdActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.SetSmsPwdActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.BindAccountActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.HetAccountSafeActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.HetQrLoginActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.HetQrLoginVerifyActivity",
                "com.calsalio.hetsmartloginuisdk.ui.activity.SetPersonalInfoActivity",
                "com.calsalio.hetloginuisdk.ui.activity.HetLoginActivity",
                "com.calsalio.hetloginuisdk.ui.activity.HetRegisterFindPwdActivity",
                "com.calsalio.hetloginuisdk.ui.activity.SetPwdActivity",
                "com.calsalio.hetloginuisdk.ui.activity.SetSmsPwdActivity",
                "com.calsalio.hetloginuisdk.ui.activity.ChangePwdActivity",
                "com.calsalio.hetloginuisdk.ui.activity.BindAccountActivity",
                "com.calsalio.hetloginuisdk.ui.activity.HetAccountSafeActivity",
                "com.calsalio.hetloginuisdk.ui.activity.HetQrLoginActivity",
                "com.calsalio.hetloginuisdk.ui.activity.HetQrLoginVerifyActivity",
                "com.calsalio.hetloginuisdk.ui.activity.SetPersonalInfoActivity",
                "com.calsalio.hetloginuisdk.ui.activity.privacy.HetPrivacyActivity",
                "com.calsalio.hetloginuisdk.ui.activity.privacy.HetH5PrivacyActivity",
                "com.calsalio.hetloginuisdk.ui.activity.user.HetUserInfoActivity",
                "com.calsalio.hetloginuisdk.ui.activity.user.UserNicknameActivity",
                "com.calsalio.hetloginuisdk.ui.activity.user.UserLocationActivity",
                "com.calsalio.hetloginuisdk.ui.activity.user.UserCountryActivity",
                "com.calsalio.hetloginuisdk.ui.activity.user.UserPhotoBrowseActivity",
                "com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity");
        // The joined failures become the assertion message, so one run names every screen that
        // failed to open.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    /** A checked password goes on to the bind screen with its start; no hash of it is left in preferences. */
    @Test
    public void checkedPasswordIsHandedToTheBindScreenNotStored() {
        // One intent serves both SDKs' screens.
        Intent bundle = new Intent().putExtra("account", "13800000000").putExtra("radom", "r").putExtra("type", 7);
        SetPwdActivity smart = Robolectric.buildActivity(SetPwdActivity.class, bundle).setup().get();
        // checkPasswordSuccess is called directly with the plain password instead of typing it in.
        smart.checkPasswordSuccess("abc123");
        com.calsalio.hetloginuisdk.ui.activity.SetPwdActivity older = Robolectric.buildActivity(
                com.calsalio.hetloginuisdk.ui.activity.SetPwdActivity.class, bundle).setup().get();
        older.checkPasswordSuccess("abc123");
        for (Activity screen : List.of(smart, older)) {
            // getNextStartedActivity takes each screen's started intent off Robolectric's queue.
            // Its bind_pwd_md5 extra must equal MD5 of the plain password.
            Intent bind = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
            assertEquals(com.calsalio.basic.utils.MD5.encrypt("abc123"), bind.getStringExtra("bind_pwd_md5"));
        }
        // The same key is looked up in preferences through the smart screen's context, and the
        // test expects nothing there.
        assertEquals(null, com.calsalio.basic.utils.SharePreferencesUtil.getString(smart, "bind_pwd_md5"));
    }
}
