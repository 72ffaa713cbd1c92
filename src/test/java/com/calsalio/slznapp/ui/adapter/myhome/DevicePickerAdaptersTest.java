/*
 * Exercises two device-picker adapters inside a RecyclerView on a plain Robolectric activity.
 * SelectDeviceAdapter holds one chosen id per type row, by position. A tap in a row's inner device
 * grid replaces that row's entry. SwitchDeviceAdapter ticks the row whose id matches
 * setSelectedId. Every test goes through setUp and then show, and reads rows only after a layout
 * pass.
 */
package com.calsalio.slznapp.ui.adapter.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.myhome.DeviceTypeBean;
import com.calsalio.slznapp.model.myhome.SwitchDeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device pickers of the older app: a device chosen per type row, and the device to switch to ticked by its id. */
@RunWith(RobolectricTestRunner.class)
public class DevicePickerAdaptersTest {
    private Activity host;

    @Before
    public void setUp() {
        // The app delegate reads the native library folder at start, which Robolectric leaves
        // unset.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Puts the adapter in a vertical list as the activity's content and lays it out, so the rows
     * exist when the list is returned.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        layout(list);
        return list;
    }

    /**
     * Measuring and laying out at a fixed exact 1080 by 1920 is what makes a RecyclerView create
     * and place its children.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * The icon URL is built from the id only so that each device has a distinct value.
     */
    private static DeviceBean device(String id, String name) {
        DeviceBean d = new DeviceBean();
        d.setDeviceId(id);
        d.setDeviceName(name);
        d.setProductIcon("http://icon/" + id);
        return d;
    }

    @Test
    public void aTapInATypeRowRecordsThatDeviceForTheRow() {
        DeviceTypeBean lamps = new DeviceTypeBean();
        lamps.setTypeName("灯");
        lamps.setDeviceBeanList(Arrays.asList(device("l1", "客厅灯"), device("l2", "卧室灯")));
        DeviceTypeBean fans = new DeviceTypeBean();
        fans.setTypeName("风扇");
        fans.setDeviceBeanList(Arrays.asList(device("f1", "落地扇"), device("f2", "吊扇")));
        // Position 0 belongs to the lamp row (chosen l2) and position 1 to the fan row (chosen
        // f1).
        List<String> chosen = new ArrayList<>(Arrays.asList("l2", "f1"));
        SelectDeviceAdapter adapter = new SelectDeviceAdapter(host, chosen);
        adapter.setListAll(Arrays.asList(lamps, fans));
        RecyclerView rows = show(adapter);

        RecyclerView fanGrid = rows.getChildAt(1).findViewById(R.id.recycler_device);
        // The inner grid gets its children only from a second layout pass of the outer list, so
        // its items can be read after this call.
        layout(rows);
        // Child 1 of the fan grid is f2. Only the fan row's entry changes, which gives l2 then f2.
        fanGrid.getChildAt(1).performClick();
        assertEquals(Arrays.asList("l2", "f2"), adapter.getSelectedDeviceIds());
    }

    @Test
    public void theDeviceToSwitchToIsTickedByItsId() {
        SwitchDeviceBean a = new SwitchDeviceBean();
        a.setDeviceId("d1");
        a.setDeviceName("空调");
        a.setDeviceIcon("http://icon/d1");
        SwitchDeviceBean b = new SwitchDeviceBean();
        b.setDeviceId("d2");
        b.setDeviceName("净化器");
        b.setDeviceIcon("http://icon/d2");
        SwitchDeviceAdapter adapter = new SwitchDeviceAdapter(host);
        adapter.setListAll(Arrays.asList(a, b));
        // The selected id is set before the rows are bound, so the first bind already ticks the
        // second row and leaves the first unticked.
        adapter.setSelectedId("d2");
        RecyclerView rows = show(adapter);

        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.check_select)).isChecked());
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.check_select)).isChecked());
    }
}
