/*
 * Tests the addw add-device screens under the cloud stub runner. setUp makes a fresh signed-in app
 * for each test: it sets up the native library directory, initialises AppDelegate, grants
 * permissions, signs in a new account and starts Koin. tearDown stops Koin and clears the static
 * bind listener. The first test clicks the Wi-Fi and Ethernet choices and reads the started
 * activities. The second publishes the product in the cloud stub and registers the bind SDK
 * through the life cycle. It then starts a bind and opens the scan-and-bind screen for a typed
 * MAC, pumping the looper until the listener receives a device.
 */
package com.calsalio.addw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calsalio.addw.HeTBindUILifeCycle;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.library.api.bind.DevBindSdk;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.sdk.LibraryService;
import androidx.fragment.app.FragmentActivity;
import com.calsalio.slznapp.utils.KoinTool;
import com.dev.bind.ui.R;
import com.dev.bind.ui.activity.BindScreensTest;
import com.dev.bind.ui.base.BaseBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * The add-device flow of addw: the Wi-Fi / Ethernet choice, and a device typed by its MAC bound by the
 * bind SDK (the life cycle the app registers, its modules and the cloud stand-in) and handed to the app.
 */
@RunWith(CloudTestRunner.class)
public class AddDeviceFlowTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The native library directory is pointed at the app's files directory, which exists on
        // this machine.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        AppDelegate.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // nanoTime makes each account address distinct, so no test signs in as another test's
        // account.
        BindScreensTest.signIn("addw-" + System.nanoTime() + "@example.com");
        KoinTool.init();
    }

    @After
    public void tearDown() {
        GlobalContext.INSTANCE.stopKoin();
        // The listener is static, so one test's bind listener would otherwise stay set for the
        // next test.
        BaseBindActivity.devBindListener = null;
    }

    @Test
    public void wifiOrEthernetChoiceOpensTheWifiInputOrTheGuide() {
        DevProductBean product = new DevProductBean();
        product.setProductId(11395);
        Intent intent = new Intent().putExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN, product);
        // setup() takes the activity through create, start and resume, so its views can be
        // clicked.
        AddDeviceWActivity activity = Robolectric.buildActivity(AddDeviceWActivity.class, intent).setup().get();

        activity.findViewById(R.id.clWifi).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // intent started by the Ethernet click.
        assertEquals(NewWiFiInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.clEthernet).performClick();
        assertEquals(NewInstructionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The Ethernet choice leaves the static bindMode at 2.
        assertEquals(2, NewInstructionActivity.bindMode);
    }

    @Test
    public void typedDeviceIsBoundInTheCloudAndHandedToTheApp() throws Exception {
        // The product id and module 58 are the same as those set on the bean below, so the bind
        // finds this product in the cloud.
        CloudServer.shared().publishProduct(11395, "Magic Cube", "6900000011395", "MC01", 58, 40, 1);
        // Running the life cycle's onCreate registers the SDK that LibraryService.getService looks
        // up next.
        new HeTBindUILifeCycle().onCreate(RuntimeEnvironment.getApplication());
        AtomicReference<Object> handedOver = new AtomicReference<>();
        // the app starts binding through the SDK the life cycle registered, handing in its listener
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DevBindSdk<DeviceBean, DevProductBean> sdk = LibraryService.getService(DevBindSdk.class);
        sdk.startBind(host, new OnDevBindListener<DeviceBean>() {
            @Override public void onDevBindSucess(DeviceBean device) { handedOver.set(device); }
            @Override public void onDevBindFailed(Exception e) { handedOver.set(e); }
        });
        // startBind opens the bind main screen from the host activity.
        assertEquals(NewMainBindActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        DevProductBean product = new DevProductBean();
        product.setProductId(11395);
        product.setModuleId(58);
        product.setProductName("Magic Cube");
        product.setDeviceMacAddr("AABBCC011395");
        // flowType is static and must be set before the activity is built.
        NewScanAndBindActivity.flowType = 1;
        // the scan screen's sliding bars repeat for as long as it is open: frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        Intent intent = new Intent().putExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN, product);
        NewScanAndBindActivity activity = Robolectric.buildActivity(NewScanAndBindActivity.class, intent).setup().get();

        // The bind may finish on other threads, so the main looper is pumped until the listener
        // sets a value.
        waitFor(() -> handedOver.get() != null);
        // The message shows the exception when the bind reported a failure instead of a device.
        assertTrue(String.valueOf(handedOver.get()), handedOver.get() instanceof DeviceBean);
        DeviceBean device = (DeviceBean) handedOver.get();
        assertEquals(11395, device.getProductId());
        assertNotNull(device.getDeviceId());
        // The scan screen finishes itself once it has handed the device over.
        assertTrue(activity.isFinishing());
    }

    /**
     * Each round moves the clock 500 ms before checking, and fails once 120 s of real time have
     * passed.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
