package com.calsalio.appliances.mall.ui.activity;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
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
import org.robolectric.util.ReflectionHelpers;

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

    /** A product reply for a category the user has left does not fill the grid of the one now chosen. */
    @Test
    public void aLateReplyForTheCategoryLeftIsDropped() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        MallTypeActivity types = Robolectric.buildActivity(MallTypeActivity.class).setup().get();
        com.calsalio.appliances.mall.adapter.MallTypeAdapter categories = ReflectionHelpers.getField(types, "mTypeAdapter");
        waitFor(() -> categories.getItemCount() > 1 && ReflectionHelpers.getField(types, "mMallListBean") != null);
        Object left = ReflectionHelpers.getField(types, "mMallListBean");
        int leftId = ((com.calsalio.appliances.mall.model.MallTypeBean) categories.getData(0)).getCategoryId();
        // the user picks the second category; its products come in
        com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter.OnItemClickListener<Object> pick =
                ReflectionHelpers.getField(categories, "mOnItemClickListener");
        pick.onItemClick(null, categories.getData(1), 1);
        waitFor(() -> ReflectionHelpers.getField(types, "mMallListBean") != left);
        // then a late answer of the first category's request
        types.success(com.calsalio.appliances.mall.constant.Constant.GET_TYPE_LABEL_LIST, left, leftId);
        assertNotSame(left, ReflectionHelpers.getField(types, "mMallListBean"));
    }
}
