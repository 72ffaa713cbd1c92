package com.calsalio.appliances.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.SlznApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The modules open the app's screens by ARouter path, through the route tables of com.alibaba. */
@RunWith(RobolectricTestRunner.class)
public class RouteUtilsTest {

    @Test
    public void pathsOpenTheirScreensWithTheirExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        ((SlznApp) app).initPush(); // the SDK set-up after consent, ARouter's among them

        RouteUtils.startMainActivity();
        assertEquals("com.calsalio.slznapp.activity.MainActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        DeviceBean device = new DeviceBean();
        device.setDeviceId("d-1");
        RouteUtils.startBindSuccessActivity(device);
        Intent bindSuccess = shadowOf(app).getNextStartedActivity();
        assertEquals("com.calsalio.slznapp.activity.BindSuccessActivity", bindSuccess.getComponent().getClassName());
        assertEquals("d-1", ((DeviceBean) bindSuccess.getSerializableExtra("DeviceBean")).getDeviceId());
    }
}
