/*
 * Checks MyDeviceAdapter as a GridView adapter over MyDeviceBean items that wrap DeviceBeans.
 * Tiles show the device name and an icon alpha that follows the online status. A long press
 * reveals each tile's pick mark, and taps on the marks change the selected ids and report them to
 * the choice listener. getView is always called with no view to reuse.
 */
package com.calsalio.slznapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.MyDeviceBean;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My devices: the grid shows each device with its online state, and a long press starts picking devices to
 * unbind together; each tap on a tile's mark picks or unpicks it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceAdapterTest {
    private Application app;
    private GridView grid;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as SlznApp does once the user has agreed; Robolectric gives no native library folder, which SoLoader reads
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // Fresco must be initialized before any tile with a SimpleDraweeView icon is inflated.
        Fresco.initialize(app);
        // The grid serves only as the parent passed to getView and is never shown.
        grid = new GridView(app);
    }

    private static MyDeviceBean device(String id, String name, int onlineStatus) {
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(id);
        bean.setDeviceName(name);
        bean.setOnlineStatus(onlineStatus);
        MyDeviceBean item = new MyDeviceBean();
        item.setDeviceBean(bean);
        // Every item starts with delete set to -1, the value it has before any picking begins.
        item.setDelete(-1);
        return item;
    }

    @Test
    public void showsOnlineStateAndPicksDevicesToUnbind() {
        List<MyDeviceBean> devices = new ArrayList<>(Arrays.asList(device("d1", "Lamp", 1), device("d2", "Fan", 2)));
        MyDeviceAdapter<Object> adapter = new MyDeviceAdapter<>(app, devices);
        List<List<String>> reported = new ArrayList<>();
        adapter.setChoiceListener(ids -> reported.add(new ArrayList<>(ids)));

        View lamp = adapter.getView(0, null, grid);
        View fan = adapter.getView(1, null, grid);
        assertEquals("Lamp", ((TextView) lamp.findViewById(R.id.tv_device_name)).getText().toString());
        // Online status 1 gives a fully opaque icon at 255, and status 2 gives 191.
        assertEquals(255, ((SimpleDraweeView) lamp.findViewById(R.id.sdv_device_icon)).getImageAlpha());
        assertEquals(191, ((SimpleDraweeView) fan.findViewById(R.id.sdv_device_icon)).getImageAlpha());
        assertEquals(View.INVISIBLE, lamp.findViewById(R.id.id_delete_icon).getVisibility());

        new FrameLayout(app).addView(lamp);
        lamp.findViewById(R.id.card_view_device).performLongClick();
        ImageView mark = lamp.findViewById(R.id.id_delete_icon);
        assertEquals(View.VISIBLE, mark.getVisibility());
        mark.performClick();
        // The fan's tile was built before the long press. The test therefore sets on its item the
        // value that the long press leaves on the lamp's item, as checked at the end, and then
        // builds a fresh tile whose mark can be tapped.
        devices.get(1).setDelete(2);
        adapter.getView(1, null, grid).findViewById(R.id.id_delete_icon).performClick();
        // The selection keeps the order of picking: d1 was picked first, then d2, and unpicking d1
        // leaves only d2.
        assertEquals(Arrays.asList("d1", "d2"), adapter.getSelectedIds());
        mark.performClick();
        assertEquals(Arrays.asList("d2"), adapter.getSelectedIds());
        // The listener is called after every pick or unpick, three times in all, and the test
        // stores a copy of the ids each time.
        assertEquals(Arrays.asList(Arrays.asList("d1"), Arrays.asList("d1", "d2"), Arrays.asList("d2")), reported);

        adapter.updateOnlineStatus("d2", 1);
        // updateOnlineStatus changes the stored status by device id, so a newly built tile for d2
        // now draws at full alpha.
        assertEquals(255, ((SimpleDraweeView) adapter.getView(1, null, grid).findViewById(R.id.sdv_device_icon)).getImageAlpha());
        assertTrue(devices.get(0).getDelete() == 2);
    }
}
