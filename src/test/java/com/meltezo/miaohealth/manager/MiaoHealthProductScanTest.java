package com.meltezo.miaohealth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.meltezo.ble.base.callback.IScanCallback;
import com.meltezo.ble.base.model.BleScanDevice;
import com.sellarel.mcloud.background.MMeasureService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.calsalio.addw.ui.NewScanAndBindActivity;
import com.calsalio.slznapp.SlznApp;
import com.dev.bind.ui.activity.InstructionActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.bind.bean.device.DevProductBean;
import cn.tortanex.sdk.TortanexCloud;
import org.robolectric.shadows.ShadowChoreographer;
import cloudstub.CloudTestRunner;
import cn.jalvovio.core.lib.commons.Constants;

/**
 * A BLE health product picked to add: the health SDK starts with the app's id and registers the user at the open
 * API stand-in, the cloud tells the product's health-platform device, and the scan, with no device here, ends
 * empty; a product the cloud has no health-platform device for fails the scan. The add-device scan screen starts it.
 */
@RunWith(CloudTestRunner.class)
public class MiaoHealthProductScanTest {

    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // the scan's timer runs on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static List<String> scan(int productId) throws InterruptedException {
        MiaoHealthBleManager manager = new MiaoHealthBleManager();
        manager.setProductId(productId);
        manager.init(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        manager.scan(1000, new IScanCallback() {
            @Override
            public void onDeviceFound(BleScanDevice device) {
                heard.add("found " + device.getAddress());
            }

            @Override
            public void onScanFail(String s) {
                heard.add("failed");
            }

            @Override
            public void scanTimeout() {
                heard.add("nothing found");
            }
        });
        await("scan end", () -> !heard.isEmpty());
        return heard;
    }

    static void phone(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MMeasureService.class),
                Robolectric.setupService(MMeasureService.class).onBind(new Intent()));
        // the SDK's step manager binds the phone's step counter too
        Intent steps = new Intent(app, cn.brisavan.stepcounter.lib.TodayStepService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(steps, steps.getComponent(),
                Robolectric.setupService(cn.brisavan.stepcounter.lib.TodayStepService.class).onBind(steps));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void bloodPressureProductInitsRegistersAndScans() throws Exception {
        phone(RuntimeEnvironment.getApplication());
        assertEquals(List.of("nothing found"), scan(7075));
        // the SDK was started with the app's id and the user registered: an open id came back
        await("registration", () -> !Constants.getOpenId().isEmpty());

        assertEquals(List.of("failed"), scan(7077));
    }

    /** As the user does: the product picked in the add-device screens, its guide, then the scan screen. */
    @Test
    public void theScanScreenStartsTheHealthSdkOfAPickedProduct() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        host.Phone.setUp(app); // a phone as the app starts on it: kable's start-up provider created
        phone(app);
        TortanexCloud.signIn();
        Constants.saveOpenToken(null, "", ""); // no registration yet in this JVM
        DevProductBean product = new DevProductBean();
        product.setProductId(7075);
        product.setModuleId(158);
        product.setProductName("爱奥乐A221-1 蓝牙血压计");
        ShadowChoreographer.setPaused(true); // the scan screen's animations repeat while it is open
        InstructionActivity guide = Robolectric.buildActivity(InstructionActivity.class,
                new Intent().putExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN, product)).setup().get();
        guide.findViewById(com.dev.bind.ui.R.id.sureabove).performClick();
        guide.findViewById(com.dev.bind.ui.R.id.start_scan).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(NewScanAndBindActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(NewScanAndBindActivity.class, next).setup();
        await("registration", () -> !Constants.getOpenId().isEmpty());
    }
}
