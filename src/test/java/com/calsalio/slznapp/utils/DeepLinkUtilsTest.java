package com.calsalio.slznapp.utils;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.activity.MainActivity;
import com.calsalio.slznapp.model.DeviceModel;
import com.dev.bind.ui.util.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** Deep links slzn://… handed to the main screen (from a push, an intent or MQTT), and the push id's binding. */
@RunWith(CloudTestRunner.class)
public class DeepLinkUtilsTest {

    @Before
    public void startSignedIn() throws Exception {
        // nativeLibraryDir is pointed at the app's files directory before initPush. The router
        // tests repeat the same order before they call initPush.
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        // Signing in here is what the first test's push id binding relies on, since the main
        // screen binds the id only for a signed-in account.
        TortanexCloud.signIn();
    }

    /**
     * setup() takes the activity through create, start and resume with the link as its intent
     * data, so anything the screen does on start-up has already run when this returns.
     */
    private static MainActivity open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void aSceneNoticeOpensTheScenesTabAndThePushIdIsBoundToTheAccount() throws Exception {
        // The registration id is read from AppCache under jpush.registration.id; initPush in
        // @Before is the only step before this that could have filled it.
        assertTrue("JPush gave the install an id", !AppCache.getString("jpush.registration.id").isEmpty());
        // The test checks only that rb_find is checked once the looper idles; the userSceneId
        // value is passed as it stands.
        MainActivity main = open("slzn://scene/notice/userSceneId?userSceneId=7");
        ShadowLooper.idleMainLooper();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_find)).isChecked());
        // signed in, the main screen binds the push id to the account once
        waitFor(() -> AppCache.getBooleanOrDefault("jpush.bound.to.platform", false));
    }

    @Test
    public void anAlarmLinkWithTheDeviceIdOpensTheDevicePage() throws Exception {
        // bindDevice returns the new device's id, which the link then carries as deviceId. Product
        // 1108 is also among the products the router test expects to open
        // H5ComWifiControlActivity.
        String deviceId = TortanexCloud.bindDevice(TortanexCloud.newMac(), 1108);
        MainActivity main = open("slzn://device/alarm?deviceId=" + deviceId);
        // the device's control page opens
        waitFor(() -> {
            // Each round advances the main looper by 100 ms so delayed posts run, then takes the
            // next started intent. getNextStartedActivity consumes it, so an intent for another
            // activity is dropped and later rounds keep looking.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(main).getNextStartedActivity();
            // Both null checks are needed: there may be no intent yet, or an intent with no
            // component set.
            return next != null && next.getComponent() != null
                    && H5ComWifiControlActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void aGatewaySubDeviceLinkAsksToConfirmThenBindsTheDevice() throws Exception {
        // Publishes product 9301 so that the childPId in the link names a product the cloud knows;
        // the other arguments are passed as they stand.
        CloudServer.shared().publishProduct(9301, "Door sensor", "6900000009301", "DS1", 0, 9, 1);
        String gateway = TortanexCloud.bindDevice(TortanexCloud.newMac(), 200);
        // deviceParam is JSON naming the gateway's id as gwId and one child with product 9301 and
        // physical address AA:BB:CC:93:01:01. Uri.encode keeps its quotes and braces intact inside
        // the query.
        String param = "{\"gwId\":\"" + gateway + "\",\"pushTimestamp\":\"1\",\"childList\":[{\"childPId\":\"9301\","
                + "\"phyAddress\":\"AA:BB:CC:93:01:01\",\"bindState\":1}]}";
        MainActivity main = open("slzn://device/bind?deviceParam=" + Uri.encode(param));
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowAlertDialog.getLatestDialog() != null;
        });
        // Clicking the dialog's positive button is the confirmation that starts the bind.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AtomicReference<DeviceBean> bound = new AtomicReference<>();
        waitFor(() -> {
            // The device list is loaded again on every round, and load errors are ignored so the
            // poll simply retries. The device is matched by its address without colons,
            // AA:BB:CC:93:01:01 becoming AABBCC930101.
            DeviceModel.loadAllDevices(devices -> devices.stream()
                    .filter(d -> "AABBCC930101".equals(d.getPhysicalAddr())).findFirst().ifPresent(bound::set), e -> { });
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return bound.get() != null;
        });
        // rb_smart is expected to be enabled once the bind has gone through.
        assertTrue(main.findViewById(R.id.rb_smart).isEnabled());
        // its home card's icon: its product's
        assertNotNull(bound.get().getProductIcon());
    }
}
