/*
 * Routes device cards through DeviceControlRouterManager.navigateToDevice from a plain activity
 * and reads back the intent it starts. The first test then builds the started
 * H5ComBle3AControlActivity, hands its bridge a weighing through updateRunData, waits for a
 * success line in the log and reads the last weight back through FamilyApi. The second only checks
 * which page class each product opens. PageScripts is installed as a shadow for every test, and
 * @After logs out so one test's sign-in does not carry into the next.
 */
package com.calsalio.slznapp.utils;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.manager.HtmlFiveManager;
import com.calsalio.h5.sdk.ui.H5ComBle3AControlActivity;
import com.calsalio.h5.sdk.ui.H5ComWifiControlActivity;
import com.calsalio.slznapp.SlznApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.sdk.TortanexCloud;

/** A BLE scale's card opens its downloaded page, whose script uploads the weighing it is handed: the cloud keeps it. */
@RunWith(CloudTestRunner.class)
@Config(shadows = host.PageScripts.class)
public class DeviceControlRouterManagerTest {

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    @Test
    public void theScalePageUploadsTheWeighingItIsHanded() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush(); // the app's SDKs, the H5 package loader among them
        TortanexCloud.signIn();
        String mac = TortanexCloud.newMac();
        // The bean is filled by hand with the fields the router is given: the id from bindDevice,
        // the MAC without colons, product 1107, and module and bind type 2. With these fields the
        // router is expected to start the BLE page.
        DeviceBean scale = new DeviceBean();
        scale.setDeviceId(TortanexCloud.bindDevice(mac, 1107));
        scale.setMacAddress(mac.replace(":", ""));
        scale.setProductId(1107);
        scale.setModuleType(2);
        scale.setBindType(2);
        scale.setDeviceName("体脂秤");
        // A plain Activity is the caller, and shadowOf(home) records the activity it starts.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceControlRouterManager.getInstance().navigateToDevice(home, scale, null, null);
        AtomicReference<Intent> page = new AtomicReference<>();
        // The next started intent is taken only while page is empty. compareAndSet also stores a
        // null result, so the && fails and the wait polls again. Once an intent is stored,
        // page.get() != null short-circuits and no further intents are consumed.
        waitFor(() -> page.get() != null || page.compareAndSet(null, shadowOf(home).getNextStartedActivity()) && page.get() != null);
        // The captured intent is used to build the page activity, so the page's own setup runs
        // with the extras the router put on it.
        H5ComBle3AControlActivity panel = Robolectric.buildActivity(H5ComBle3AControlActivity.class, page.get()).setup().get();
        ((HtmlFiveManager) ReflectionHelpers.getField(panel, "h5BridgeManager")).updateRunData("{\"weight\":725}");
        // The wait ends at the first log line under tag #tortanex# whose message contains
        // httpResponseSuccess.
        waitFor(() -> ShadowLog.getLogsForTag("#tortanex#").stream().anyMatch(l -> l.msg.contains("httpResponseSuccess")));
        // The page is handed weight 725 and the cloud is expected to report 72.5, i.e. 725 / 10;
        // the arguments to getLastEntryData are passed as they stand.
        assertEquals("72.5", await(new FamilyApi().getLastEntryData(3, -1)).getData().getValueWeight());
        panel.finish();
    }

    /** The cards of the band, the Zigbee gateway and the Yaokan remote open their products' downloaded pages. */
    @Test
    public void aCardOfEachBoundProductOpensItsPage() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Each product goes through the same bind, route and wait. page is a fresh reference for
        // each product, so the previous product's intent is never reused.
        for (int productId : new int[]{11395, 1108, 12063}) {
            DeviceBean device = new DeviceBean();
            device.setDeviceId(TortanexCloud.bindDevice(TortanexCloud.newMac(), productId));
            device.setProductId(productId);
            device.setDeviceName("设备" + productId);
            DeviceControlRouterManager.getInstance().navigateToDevice(home, device, null, null);
            AtomicReference<Intent> page = new AtomicReference<>();
            waitFor(() -> page.get() != null || page.compareAndSet(null, shadowOf(home).getNextStartedActivity()) && page.get() != null);
            // All three products are expected to open H5ComWifiControlActivity, the class the
            // alarm deep link test also waits for.
            assertEquals(H5ComWifiControlActivity.class.getName(), page.get().getComponent().getClassName());
        }
    }
}
