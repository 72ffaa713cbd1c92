package com.calsalio.appliances.mall.ui.activity;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calsalio.appliances.common.utils.RouteUtils;
import com.calsalio.appliances.mall.R;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.SlznApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** The shop page a recommended scene's buy button opens: that scene's products, and the type and search screens. */
@RunWith(CloudTestRunner.class)
public class MallPageActivityTest {

    @Test
    public void aScenesShopListsItsProductsAndOpensTypesAndSearch() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        app.initPush(); // ARouter among the SDKs set up
        TortanexCloud.signIn();

        RouteUtils.startMallPageActivity(1, "Good morning");
        MallPageActivity shop = Robolectric.buildActivity(MallPageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        XRecyclerView list = shop.findViewById(R.id.mall_list);
        waitFor(() -> list.getOriginalAdapter().getItemCount() == 3); // the seed's three products of scene 1 of eight
        assertEquals("Good morning", ((TextView) shop.findViewById(R.id.title_text)).getText().toString());

        shop.findViewById(R.id.tv_mall_type).performClick();
        assertEquals(MallTypeActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        shop.findViewById(R.id.tv_mall_search).performClick();
        assertEquals(MallSearchActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }
}
