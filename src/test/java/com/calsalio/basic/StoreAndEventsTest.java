/*
 * Exercises the basic module's shared stores and event bus. It covers AppDelegate start-up with
 * ActiveAndroid configuration, and TokenManager keeping its AuthModel through
 * SharePreferencesUtil. It also covers ACache entries with and without a lifetime, and RxManage
 * posting by tag. The event test drains the main looper, because delivery waits for it.
 */
package com.calsalio.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.ACache;
import com.calsalio.basic.utils.SharePreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreAndEventsTest {

    @Test
    public void startUpThenTokenIsKeptAndCleared() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        // The model class and the database version are set before initActiveAndroid, and the
        // assertions read both back from ActiveAndroid's configuration.
        AppDelegate.addModelClass(AuthModel.class);
        AppDelegate.setDatabaseVersion(3);
        AppDelegate.initActiveAndroid();
        assertEquals(3, com.activeandroid.ActiveAndroid.getConfiguration().getDatabaseVersion());
        assertTrue(com.activeandroid.ActiveAndroid.getConfiguration().getModelClasses().contains(AuthModel.class));

        // Setting the model marks the user logged in and writes it as JSON under het_auth_model.
        // clearAuth undoes both, after which getAuthModel and getString return null.
        TokenManager.getInstance().setAuthModel(new AuthModel("t1", "r1", 60));
        assertTrue(TokenManager.getInstance().isLogin());
        assertTrue(SharePreferencesUtil.getString(app, "het_auth_model").contains("\"accessToken\":\"t1\""));
        TokenManager.getInstance().clearAuth();
        assertFalse(TokenManager.getInstance().isLogin());
        assertNull(TokenManager.getInstance().getAuthModel());
        assertNull(SharePreferencesUtil.getString(app, "het_auth_model"));
    }

    @Test
    public void smallValuesAndCachedObjectsPersist() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharePreferencesUtil.putInt(app, "n", 7);
        SharePreferencesUtil.putBoolean(app, "b", true);
        assertEquals(7, SharePreferencesUtil.getInt(app, "n"));
        assertTrue(SharePreferencesUtil.getBoolean(app, "b"));
        // A key never written reads back as null from getString.
        assertNull(SharePreferencesUtil.getString(app, "missing"));

        ACache cache = ACache.get(app);
        cache.put("s", "text");
        cache.put("o", new AuthModel("a", "b", 1));
        // The third argument gives this entry a lifetime of 1, which the 1100 ms sleep below
        // outlasts, so the entry reads back as null.
        cache.put("short", "gone", 1);
        assertEquals("text", cache.getAsString("s"));
        assertEquals("a", ((AuthModel) cache.getAsObject("o")).getAccessToken());
        // A value put as a string is not read back as an object, so getAsObject returns null for
        // it.
        assertNull(cache.getAsObject("s"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        cache.remove("s");
        assertNull(cache.getAsString("s"));
    }

    @Test
    public void eventsArePostedToRegisteredReceiversOnMainThread() {
        RxManage rx = RxManage.getInstance();
        List<Object> got = new ArrayList<>();
        rx.register("ev_test", got::add);
        rx.post("ev_test", "one");
        // A post under another tag must not reach the ev_test receiver, which the size of 1 below
        // confirms.
        rx.post("other", "x");
        // Delivery happens through the main looper, so nothing arrives until it is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals("one", got.get(0));
        // After unregister, the post of "two" leaves the list at one entry.
        rx.unregister("ev_test");
        rx.post("ev_test", "two");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }
}
