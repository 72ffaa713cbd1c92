/*
 * Feeds SelectCityDialog a two-province list parsed by LocationUtil.jsonToList and preselects a
 * province, city and district by name. It then confirms and checks the three names the listener
 * receives, joined together.
 */
package com.calsalio.appliances.scene.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.calsalio.appliances.scene.R;
import com.calsalio.appliances.scene.model.ProvincInfoBean;
import com.calsalio.appliances.scene.utils.LocationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The province, city and district picker. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityDialogTest {

    /** Two provinces each with a city named 市辖区: the first province's 市辖区 lists its own districts. */
    @Test
    public void aCityNamedAsInAnotherProvinceListsItsOwnDistricts() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SelectCityDialog dialog = new SelectCityDialog(screen);
        AtomicReference<String> picked = new AtomicReference<>();
        // The listener joins only the names, so the result shows which district list the dialog
        // used.
        dialog.setonSelectCityListener((province, provinceId, city, cityId, district, districtId) -> picked.set(province + city + district));
        // Both provinces have a city named 市辖区, but 朝阳区 exists only under 北京. Had the city been
        // matched under 天津, its district list would hold only 和平区 and the joined result would
        // differ.
        dialog.initData((ArrayList<ProvincInfoBean>) LocationUtil.jsonToList("["
                + "{\"id\":110000,\"p\":\"北京\",\"cl\":[{\"id\":110100,\"cty\":\"市辖区\",\"al\":[{\"id\":110101,\"a\":\"东城区\"},{\"id\":110105,\"a\":\"朝阳区\"}]}]},"
                + "{\"id\":120000,\"p\":\"天津\",\"cl\":[{\"id\":120100,\"cty\":\"市辖区\",\"al\":[{\"id\":120101,\"a\":\"和平区\"}]}]}]"),
                "北京", "市辖区", "朝阳区", true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京市辖区朝阳区", picked.get());
    }
}
