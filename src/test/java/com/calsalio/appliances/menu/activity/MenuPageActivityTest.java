/*
 * Checks the recipe page against the stub cloud. The hot-recipe grid fills with three recipes
 * whose cover URLs serve PNG images. The favourites list empties and shows a sign-in hint once the
 * auth is cleared and the page resumes. The second test sets up the app delegates, the login SDK
 * and ActiveAndroid by hand, and loads the user info from the server, before building the page.
 */
package com.calsalio.appliances.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.HotMenuAdapter;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.recyclerview.XRecyclerView;
import com.calsalio.slznapp.CloudAccount;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The recipe page opens with the stand-in's recipes, each with a cover picture the stand-in serves. */
@RunWith(CloudTestRunner.class)
public class MenuPageActivityTest {

    @Test
    public void recipesShowWithTheirServedCovers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        Fresco.initialize(app);
        MenuPageActivity page = Robolectric.buildActivity(MenuPageActivity.class).setup().get();
        RecyclerView hot = page.findViewById(R.id.grid_hot_menu);
        // The adapter is null until the page sets it, so the wait covers both a null adapter and
        // an empty one.
        for (int i = 0; i < 6000 && (hot.getAdapter() == null || hot.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        HotMenuAdapter adapter = (HotMenuAdapter) hot.getAdapter();
        assertEquals(3, adapter.getItemCount());
        String cover = ((MenuBean) adapter.getList().get(0)).getCover();
        // A real HTTP request goes to the cover URL the stub returned, to show the picture can
        // actually be fetched.
        HttpURLConnection c = (HttpURLConnection) new URL(cover).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("image/png"));
    }

    @Test
    public void signingOutEmptiesTheFavourites() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        Fresco.initialize(app);
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("cook");
        com.calsalio.basic.AppDelegate.init(app);
        com.calsalio.hetloginuisdk.HetLoginSDKDelegate.preInit();
        com.calsalio.hetloginuisdk.HetLoginSDKDelegate.init(app);
        com.calsalio.basic.AppDelegate.initActiveAndroid();
        // The user fetched from /v1/user/get is parsed with Gson and set on HetUserManager before
        // the page is built.
        com.calsalio.hetloginbizsdk.manager.HetUserManager.getInstance().setUserInfo(new com.google.gson.Gson().fromJson(
                account.post("/v1/user/get").get("data"), com.calsalio.hetloginbizsdk.bean.HetUserInfoBean.class));
        // This post gives the favourites list the single entry checked below.
        account.post("/v1/app/customization/cookbook/user/ope", "opeType", "2", "menuId", "1");
        // The controller is kept so the page can later be paused and resumed.
        ActivityController<MenuPageActivity> controller = Robolectric.buildActivity(MenuPageActivity.class).setup();
        MenuPageActivity page = controller.get();
        XRecyclerView list = page.findViewById(R.id.list_recyclerview);
        for (int i = 0; i < 6000 && list.getOriginalAdapter().getItemCount() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(1, list.getOriginalAdapter().getItemCount());

        TokenManager.getInstance().clearAuth();
        // Clearing the auth and then pausing and resuming the page makes it refresh its
        // favourites. Only one idle pass follows, so the emptying is expected without a server
        // round trip.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getOriginalAdapter().getItemCount());
        TextView hint = page.findViewById(R.id.tv_no_collect);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("登录后查看收藏", hint.getText().toString());
    }
}
