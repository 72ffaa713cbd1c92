/*
 * Runs the small utilities in one test against Robolectric's application and one HetBaseActivity.
 * The activity and the application are shared by every step, but each step checks an unrelated
 * result. The permission and toast steps depend on the main looper, and the toast step needs it
 * idled before its text shows.
 */
package com.calsalio.basic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.utils.permissions.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The small utilities as their callers use them: screens, permissions, network, text, time, JSON, toasts. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void utilitiesAnswerTheirCallers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HetBaseActivity screen = Robolectric.buildActivity(HetBaseActivity.class).setup().get();
        // Setting up a HetBaseActivity is enough for ActivityManager to report it as the current
        // activity.
        assertEquals(screen, ActivityManager.getInstance().currentActivity());
        AtomicReference<Boolean> granted = new AtomicReference<>();
        // This request is made before the permission is granted, and the second request overwrites
        // whatever it answers.
        RxPermissions.getInstance(screen).request(Manifest.permission.CAMERA).subscribe(granted::set);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RxPermissions.getInstance(screen).request(Manifest.permission.CAMERA).subscribe(granted::set);
        // No looper idle comes between the second request and this check, so an already granted
        // permission is answered at once.
        assertTrue(granted.get());
        ActivityManager.getInstance().finishAllActivity();
        // finishAllActivity finishes the tracked screen.
        assertTrue(screen.isFinishing());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.NETWORK_WIFI, NetworkUtil.getNetworkType(app));
        // No active network reads as NETWORK_NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetworkUtil.NETWORK_NONE, NetworkUtil.getNetworkType(app));

        // dip2px scales linearly, so 20 dp converts to twice what 10 dp does at the test density.
        assertEquals(2 * DensityUtils.dip2px(app, 10), DensityUtils.dip2px(app, 20));
        // isNull trims its input and treats the text null as null.
        assertTrue(StringUtils.isNull(" null ") && !StringUtils.isNull("a"));
        // checkFace is false for text holding an emoji, here a surrogate pair, and true for plain
        // text.
        assertTrue(!StringUtils.checkFace("hi \uD83D\uDE00") && StringUtils.checkFace("hi"));
        // The timestamp inside the text moves 8 hours forward, from 00:30 to 08:30, and the words
        // around it are kept.
        assertEquals("at 2020-01-01 08:30:00 done", DateTimeUtils.utc2BeiJingTime("at 2020-01-01 00:30:00 done"));
        String json = GsonUtil.getInstance().toJson(new AuthModel("t", "r", 5));
        assertEquals("t", GsonUtil.getInstance().toObject(json, AuthModel.class).getAccessToken());
        // Malformed JSON gives null rather than an exception.
        assertNull(GsonUtil.getInstance().toObject("{broken", AuthModel.class));
        // The expected value is the standard MD5 digest of abc in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encode("abc"));

        Thread t = new Thread(() -> ToastUtil.showToast(app, "from a worker"));
        t.start();
        t.join();
        // A toast shown from a worker thread is not yet visible when that thread ends. It appears
        // once the main looper runs, so ToastUtil hands it to the main thread.
        assertFalse("from a worker".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
    }
}
