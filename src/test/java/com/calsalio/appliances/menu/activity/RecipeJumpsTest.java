/*
 * With SlznApp's SDK setup done and a TortanexCloud sign-in, checks that the recipe page's
 * collection button starts MyCollectActivity. It also checks that the detail screen's share action
 * builds a link on the H5 host. The share data is private, so it is read by reflection: first
 * BaseTortaNexActivity.mShareManager, then ShareManager.webPageBean. The @After hook clears the
 * stored auth.
 */
package com.calsalio.appliances.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.appliances.common.manager.ShareManager;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.ui.activity.my.MyCollectActivity;
import com.calsalio.slznapp.utils.HostManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** With the app started (SlznApp), the recipe page's 我的收藏 opens the collection and a recipe's shared link is on the H5 host. */
@RunWith(CloudTestRunner.class)
public class RecipeJumpsTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void collectionOpensAndShareLinkHasHost() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        // The native library directory is pointed at the files directory before the SDKs are
        // initialised.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();

        MenuPageActivity page = Robolectric.buildActivity(MenuPageActivity.class).setup().get();
        page.findViewById(R.id.tv_my_collect).performClick();
        // Only the start request is checked; the collection screen itself is never built.
        assertEquals(MyCollectActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        MenuDetailActivity detail = Robolectric.buildActivity(MenuDetailActivity.class,
                new Intent().putExtra("menu_id", 1)).setup().get();
        Field manager = com.calsalio.appliances.common.base.BaseTortaNexActivity.class.getDeclaredField("mShareManager");
        manager.setAccessible(true);
        Field bean = ShareManager.class.getDeclaredField("webPageBean");
        bean.setAccessible(true);
        long end = System.currentTimeMillis() + 120000;
        // The share button is tapped again on every pass, so a tap made before the detail has
        // loaded does not end the wait. The loop stops once webPageBean is set or after two
        // minutes.
        while (bean.get(manager.get(detail)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            detail.findViewById(R.id.title_menu_detail).findViewById(R.id.ll_right).performClick();
            Thread.sleep(20);
        }
        String url = ((ShareWebPageBean) bean.get(manager.get(detail))).getWebpageUrl();
        // The link must begin with the H5 host followed by /manages/ and carry menuId=1 directly
        // followed by appId. The URL itself is the failure message.
        assertTrue(url, url.startsWith(HostManager.getInstance().getH5Host() + "/manages/") && url.contains("menuId=1&appId="));
    }
}
