/*
 * Runs DeviceListFragment in a real activity and publishes two device maps to DeviceModel.devices
 * back to back. The first map pauses 500 ms each time its values are read, so if the two maps are
 * handled concurrently, the older one can finish after the newer. The test waits for cards, sleeps
 * past that delay, and requires the list to end with the newer map's two devices rather than the
 * older map's one.
 */
package com.calsalio.slznapp.fragment.home;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** The home cards: when an older load is slow, the newer load's devices stay on the cards. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    @Test
    public void anOlderLoadLandingLateDoesNotReplaceTheNewerOne() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        // AppDelegate must be set up before the fragment is created and attached.
        AppDelegate.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceListFragment fragment = DeviceListFragment.newInstance(DeviceListFragment.DEFAULT_ROOM_ID);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // the load before the bind is slow to hand over its devices; the load after it has the new device too
        Map<String, DeviceModel.DeviceData> older = new HashMap<String, DeviceModel.DeviceData>() {
            @Override
            public Collection<DeviceModel.DeviceData> values() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // An interrupt fails the test instead of letting values() return early.
                    throw new AssertionError(e);
                }
                return super.values();
            }
        };
        put(older, "d1", "客厅插座");
        // newer is a plain HashMap holding d1 plus d2, so reading its values has no delay.
        Map<String, DeviceModel.DeviceData> newer = new HashMap<>(older);
        put(newer, "d2", "我的定位器");
        // LiveData.setValue runs on the main thread and dispatches to active observers at once, so
        // the fragment receives older and then newer, in that order.
        DeviceModel.devices.setValue(older);
        DeviceModel.devices.setValue(newer);

        RecyclerView list = fragment.getView().findViewById(R.id.rv_my_device);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // 1000 ms is longer than the 500 ms pause, so a late older load has had time to land
        // before the count is checked.
        Thread.sleep(1000);
        waitFor(() -> true);
        // 2 means newer's d1 and d2 remain; 1 would mean the older load replaced them.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    private static void put(Map<String, DeviceModel.DeviceData> map, String id, String name) {
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(id);
        bean.setDeviceName(name);
        DeviceModel.DeviceData data = new DeviceModel.DeviceData();
        data.setDevice(bean);
        // The index is the map size before insertion, so d1 gets 0 and d2 gets 1.
        data.setIndex(map.size());
        map.put(id, data);
    }
}
