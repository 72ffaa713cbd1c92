/*
 * Checks how StaggeredDeviceAdapter.updateDevices reports changes to a RecyclerView, using the
 * shared DeviceModel.devices map that every load call replaces with a single online device "d1".
 * Each test first brings the adapter to a known state, then registers an AdapterDataObserver so
 * only the final update is recorded, and checks whether that update is announced as a range change
 * or as an insertion. The first and third tests pass a list whose beans differ from what
 * DeviceModel now holds, or whose bean is unchanged while its run data changed, so the order of
 * load, map edits and updateDevices calls is what each test is about.
 */
package com.calsalio.slznapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.model.FunctionCard;
import com.calsalio.slznapp.model.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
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
        // The same one-device list is applied twice so the card is already shown with the earlier
        // name before the rename.
        adapter.updateDevices(list(before), true);
        // the device list is loaded again after the rename; the fragment's list of the earlier load comes in first
        DeviceBean after = load("客厅插座");
        // The stale list arrives after the model already holds the renamed device; the update that
        // follows must still be treated as a change.
        adapter.updateDevices(list(before), true);
        boolean[] redrawn = {false};
        // Registered only now, so notifications from the earlier updates cannot set the flag.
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
        // Summed over every insert notification, so one range of 1 or several smaller ranges give
        // the same total.
        int[] inserted = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        // The adapter starts empty, so the single device must arrive as one inserted card.
        adapter.updateDevices(list(load("客厅插座")), true);
        assertEquals(1, inserted[0]);
    }

    @Test
    public void aCardWithThreePropertiesIsRedrawnWhenAShownValueChanges() {
        StaggeredDeviceAdapter adapter = new StaggeredDeviceAdapter();
        DeviceBean plug = load("客厅插座");
        // Three card properties, each built by property with one int parameter in W.
        plug.setFuncList(Arrays.asList(property("power"), property("voltage"), property("current")));
        Map<String, Object> runData = new HashMap<>();
        runData.put("power", 52);
        // The test later changes this same map and applies the unchanged bean again, so the only
        // difference between the two states is power going from 52 to 0.
        DeviceModel.devices.getValue().get("d1").setRunData(runData);
        adapter.updateDevices(list(plug), true);
        adapter.updateDevices(list(plug), true);
        boolean[] redrawn = {false};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                redrawn[0] = true;
            }
        });
        runData.put("power", 0);
        adapter.updateDevices(list(plug), true);
        assertTrue(redrawn[0]);
    }

    /**
     * Builds a FunctionCard marked as a card function, using the identifier as both its identifier
     * and its name, with one int parameter whose unit is W.
     */
    private static FunctionCard property(String identifier) {
        FunctionCard.PropertyMap unit = new FunctionCard.PropertyMap();
        unit.setUnit("W");
        FunctionCard.FuncParam param = new FunctionCard.FuncParam();
        param.setDataTypeEN("int");
        param.setPropertyMap(unit);
        FunctionCard card = new FunctionCard();
        card.setFuncIdentifier(identifier);
        card.setFuncName(identifier);
        card.setCardFunc(true);
        card.setFuncParamList(Arrays.asList(param));
        return card;
    }

    /**
     * Replaces the whole DeviceModel.devices map with one online entry under "d1", discarding
     * earlier state, and returns the new bean so the caller can hand it to the adapter.
     */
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
