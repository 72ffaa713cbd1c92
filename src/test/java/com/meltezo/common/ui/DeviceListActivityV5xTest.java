/*
 * Drives the v5x device list screen end to end against a local cloud server. openWithBound
 * publishes a product, signs in a fresh account, binds one device through ApiV5x, then launches
 * the activity and polls until the adapter shows it. The first test checks the shown address; the
 * second refreshes and checks the list still holds one entry. waitFor is the shared polling loop:
 * it drains the main looper so posted UI work runs, and fails the test after two minutes.
 */
package com.meltezo.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.bind.api.http.BindHttpApiTest;
import com.calsalio.recyclerview.swipemenu.SwipeMenuRecyclerView;
import com.meltezo.common.R;
import com.meltezo.common.ui.adpter.AdapterDeviceListV5x;
import com.tortanex.api.v5x.ApiV5x;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * The v5x device list: the screen asks the open API (signed with the app id and secret) for the account's
 * bound devices page by page and shows them.
 */
@RunWith(CloudTestRunner.class)
public class DeviceListActivityV5xTest {

    @Test
    public void listsTheDevicesBoundThroughTheOpenApi() throws Exception {
        SwipeMenuRecyclerView list = openWithBound(7302, "LAMP02", "AA:BB:CC:00:73:02", "v5xlist").findViewById(R.id.device_list_recyclerview);
        // The bound MAC comes back as physicalAddr with its separators dropped, so
        // AA:BB:CC:00:73:02 is expected as AABBCC007302.
        assertEquals("AABBCC007302", firstDevice(list));
    }

    @Test
    public void refreshDoesNotRepeatTheDevices() throws Exception {
        DeviceListActivityV5x screen = openWithBound(7303, "LAMP03", "AA:BB:CC:00:73:03", "v5xrefresh");
        SwipeMenuRecyclerView list = screen.findViewById(R.id.device_list_recyclerview);
        screen.onRefresh();
        long end = System.currentTimeMillis() + 5000; // the reload's two pages
        // A fixed five-second wait rather than a condition, since the count is expected not to
        // change; waitFor still idles the looper each pass so the reload's results are delivered
        // before the count is read.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, list.getOriginalAdapter().getItemCount());
    }

    /** Binds a new product's device to a new account through the open API and opens the list once it shows it. */
    private static DeviceListActivityV5x openWithBound(int productId, String model, String mac, String user) throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // as the app does; Robolectric gives no native library folder, which SoLoader reads
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(app);
        CloudServer cloud = CloudServer.shared();
        // Points the app's cloud host at the local server; it is set before signing in, building
        // the client and opening the screen.
        System.setProperty(AppGlobalHost.CLOUD_PROPERTY, cloud.baseUrl());
        // Same id and secret as the ApiV5x builder below, so the screen's requests and the test's
        // bind are signed with one pair.
        AppManager.APPID = new AppIdBean("app", "app1", "YOUR_APP_SECRET");
        // The code is the product id behind a fixed prefix, so 7302 gives 6900000007302 and each
        // test's product gets its own.
        cloud.publishProduct(productId, "Desk lamp", "690000000" + productId, model, 1, 14, 1);
        // A nanoTime suffix makes a new account on every run, so devices bound by other tests or
        // earlier runs do not appear in this list.
        BindHttpApiTest.signIn(user + System.nanoTime() + "@example.com");
        ApiV5x api = new ApiV5x.Builder().setBaseUrl(cloud.baseUrl() + "v5x/app/api/")
                .setAppIdAndSecret("app1", "YOUR_APP_SECRET")
                .setAccessToken(TokenManager.getInstance().getAuthModel().getAccessToken()).build();
        java.util.concurrent.atomic.AtomicReference<Object> bound = new java.util.concurrent.atomic.AtomicReference<>();
        // Success and error both land in the same reference, so the wait below ends either way; a
        // failed bind then shows as the list never filling and waitFor timing out.
        api.bindDevice(productId, mac, null).subscribe(bound::set, bound::set);
        waitFor(() -> bound.get() != null);

        DeviceListActivityV5x screen = Robolectric.buildActivity(DeviceListActivityV5x.class).setup().get();
        SwipeMenuRecyclerView list = screen.findViewById(R.id.device_list_recyclerview);
        // The screen loads its list asynchronously; waiting for the first item means callers start
        // from a populated list.
        waitFor(() -> firstDevice(list) != null);
        return screen;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Each pass idles the main looper so results posted to the UI thread are applied, then
        // sleeps 20 ms; the assertion fails the test once 120 seconds have passed.
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String firstDevice(SwipeMenuRecyclerView list) {
        AdapterDeviceListV5x adapter = (AdapterDeviceListV5x) list.getOriginalAdapter();
        // Returns null for an empty adapter so it can serve directly as a wait condition.
        return adapter.getItemCount() == 0 ? null : adapter.getData(0).physicalAddr;
    }
}
