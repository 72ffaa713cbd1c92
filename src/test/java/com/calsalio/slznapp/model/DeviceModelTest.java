/*
 * Checks DeviceModel against devices bound through the TortanexCloud test helpers, using waitFor
 * to block until an asynchronous callback fills an AtomicReference. One test checks that the full
 * list is gathered across pages. The other checks that an online message for an unknown device id
 * does not stop a product's devices from being found. signOut logs out after each test.
 */
package com.calsalio.slznapp.model;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;

import com.calsalio.basic.model.DeviceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** The bound devices come from the cloud a page at a time; DeviceModel follows the pages to the last. */
@RunWith(CloudTestRunner.class)
public class DeviceModelTest {

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    @Test
    public void loadsEveryPageOfBoundDevices() throws Exception {
        TortanexCloud.signIn();
        Set<String> bound = new HashSet<>();
        // 23 devices at 20 a page give one full page and one page of 3, so a loader that stopped
        // after the first page would return only 20; each bindDevice returns the id that goes into
        // bound.
        for (int i = 0; i < 23; i++) bound.add(TortanexCloud.bindDevice(TortanexCloud.newMac(), 7)); // 20 a page

        AtomicReference<List<DeviceBean>> loaded = new AtomicReference<>();
        // The error callback throws an AssertionError instead of leaving loaded null.
        DeviceModel.loadAllDevices(loaded::set, e -> { throw new AssertionError(e); });
        waitFor(() -> loaded.get() != null);
        Set<String> ids = new HashSet<>();
        for (DeviceBean device : loaded.get()) ids.add(device.getDeviceId());
        assertEquals(bound, ids);
        // The size check catches a device listed twice, which the set comparison above would hide.
        assertEquals(23, loaded.get().size());
    }

    /** An online message for a device the list has not brought yet: the product's devices are still found. */
    @Test
    public void aProductsDevicesAreFoundAfterAnOnlineMessageForAnUnlistedDevice() throws Exception {
        TortanexCloud.signIn();
        String bound = TortanexCloud.bindDevice(TortanexCloud.newMac(), 7);
        DeviceModel model = new DeviceModel();
        AtomicReference<Map<String, DeviceModel.DeviceData>> loaded = new AtomicReference<>();
        model.reloadDevices(loaded::set, e -> { throw new AssertionError(e); });
        waitFor(() -> loaded.get() != null);

        // "bound-elsewhere" is not in the loaded map; after this, a lookup by the bound device's
        // product id must still return exactly that one device.
        model.setDeviceOnline("bound-elsewhere", true);
        List<DeviceModel.DeviceData> found = model.getDevicesByProductId(loaded.get().get(bound).getDevice().getProductId());
        assertEquals(1, found.size());
    }
}
