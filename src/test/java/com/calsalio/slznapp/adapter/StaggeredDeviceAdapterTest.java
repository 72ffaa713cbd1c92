package com.calsalio.slznapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.model.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The home cards: a renamed device's card is redrawn even when a list of the earlier load is applied late; new cards are inserted. */
@RunWith(RobolectricTestRunner.class)
public class StaggeredDeviceAdapterTest {

    @Test
    public void aRenamedDevicesCardIsRedrawnAfterALateListOfTheEarlierLoad() {
        StaggeredDeviceAdapter adapter = new StaggeredDeviceAdapter();
        DeviceBean before = load("AABBCC001101");
        adapter.updateDevices(list(before), true);
        adapter.updateDevices(list(before), true);
        // the device list is loaded again after the rename; the fragment's list of the earlier load comes in first
        DeviceBean after = load("客厅插座");
        adapter.updateDevices(list(before), true);
        boolean[] redrawn = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                redrawn[0] = true;
            }
        });
        adapter.updateDevices(list(after), true);
        assertTrue(redrawn[0]);
    }

    @Test
    public void cardsAddedByAFullUpdateAreAnnouncedAsInserted() {
        StaggeredDeviceAdapter adapter = new StaggeredDeviceAdapter();
        int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        adapter.updateDevices(list(load("客厅插座")), true);
        assertEquals(1, inserted[0]);
    }

    private static DeviceBean load(String name) {
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId("d1");
        bean.setDeviceName(name);
        DeviceModel.DeviceData data = new DeviceModel.DeviceData();
        data.setDevice(bean);
        data.setOnline(true);
        Map<String, DeviceModel.DeviceData> map = new HashMap<>();
        map.put("d1", data);
        DeviceModel.devices.setValue(map);
        return bean;
    }

    private static List<DeviceBean> list(DeviceBean bean) {
        List<DeviceBean> list = new ArrayList<>();
        list.add(bean);
        return list;
    }
}
