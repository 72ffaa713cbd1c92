/*
 * Saves a small product catalogue, builds a SearchView in a Robolectric activity, and types
 * queries into its first child, an EditText. The matches are read back from its second child, a
 * RecyclerView. The catalogue holds three products in two device types, and the desk lamp is also
 * listed as a hot product. The expected results show that matching ignores case and that the lamp
 * is listed once. After each query the main looper is idled so the list update has run, and
 * clicking a row must pass that row's product to the registered callback.
 */
package com.dev.bind.ui.view.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Searching the product catalogue by name in the bind UI and picking a result.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {

    @Test
    public void findsProductsByNameOnceAndHandsOverThePickedOne() {
        DevProductBean lamp = product(11, "Desk Lamp");
        DevProductBean strip = product(12, "LED strip lamp");
        DevProductBean fan = product(13, "Tower Fan");
        DevTypeIdBean lights = new DevTypeIdBean();
        lights.setProduct(Arrays.asList(lamp, strip));
        DevTypeIdBean air = new DevTypeIdBean();
        air.setProduct(Arrays.asList(fan));
        DevAllBean catalogue = new DevAllBean();
        catalogue.setDeviceTypeVos(Arrays.asList(lights, air));
        // The lamp sits both in a device type and in the hot list, yet the "LAMP" query below
        // expects it only once.
        catalogue.setHotProducts(Arrays.asList(lamp));
        // The catalogue is saved under "u1" and is never passed to the view, so the search works
        // from this saved copy.
        DevAllBean.save("u1", catalogue);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchView search = new SearchView(activity);
        activity.setContentView(search);
        List<DevProductBean> picked = new ArrayList<>();
        search.setOnSearchItemClick(picked::add);
        EditText box = (EditText) search.getChildAt(0);
        RecyclerView results = (RecyclerView) search.getChildAt(1);

        box.setText("LAMP");
        // The list update is expected to be posted to the main looper, so the looper is idled
        // before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Desk Lamp", "LED strip lamp"), shown(results));

        // A query of only spaces is expected to clear the list rather than match every name.
        box.setText("  ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown(results).size());

        box.setText("fan");
        shadowOf(Looper.getMainLooper()).idle();
        // "fan" matches only Tower Fan, so the first row is the only row, and clicking it adds
        // that product object to picked.
        results.getChildAt(0).performClick();
        assertEquals(Arrays.asList(fan), picked);
    }

    /**
     * RecyclerView creates row views only during layout, so the list is measured and laid out at
     * 720 by 1280 before its children are read; each row is expected to be a TextView holding a
     * product name.
     */
    private static List<String> shown(RecyclerView results) {
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 1280);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            names.add(((TextView) results.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static DevProductBean product(int id, String name) {
        DevProductBean bean = new DevProductBean();
        bean.setProductId(id);
        bean.setProductName(name);
        return bean;
    }
}
