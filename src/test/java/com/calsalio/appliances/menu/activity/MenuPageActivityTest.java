package com.calsalio.appliances.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.menu.R;
import com.calsalio.appliances.menu.adapter.HotMenuAdapter;
import com.calsalio.appliances.common.model.menu.MenuBean;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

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
        for (int i = 0; i < 6000 && (hot.getAdapter() == null || hot.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        HotMenuAdapter adapter = (HotMenuAdapter) hot.getAdapter();
        assertEquals(3, adapter.getItemCount());
        String cover = ((MenuBean) adapter.getList().get(0)).getCover();
        HttpURLConnection c = (HttpURLConnection) new URL(cover).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("image/png"));
    }
}
