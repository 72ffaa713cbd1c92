/*
 * Opens the recipe search screen as a visible window, types rice, taps the search button and waits
 * until a row's tv_title exists. It then checks that the results list is shown and has a non-zero
 * height.
 */
package com.calsalio.appliances.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.appliances.menu.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudTestRunner;

/** A word typed in the recipe search lists the stand-in's matching recipes, in room below the search bar. */
@RunWith(CloudTestRunner.class)
public class MenuSearchActivityTest {

    @Test
    public void typedWordShowsItsRecipesBelowTheSearchBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        Fresco.initialize(app);
        ActiveAndroid.initialize(new Configuration.Builder(app) // the search history, opened at the app's start
                .setDatabaseName("menu-search-test.db").addModelClasses(SearchHistoryBean.class).create());
        // visible() attaches the window so that layout runs. Without it every height stays 0 and
        // the last assert would fail.
        MenuSearchActivity search = Robolectric.buildActivity(MenuSearchActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.ed_search)).setText("rice");
        search.findViewById(R.id.tv_search_right).performClick();
        View list = search.findViewById(R.id.list_search);
        // findViewById on the activity searches the whole hierarchy, so the first inflated result
        // row ends the wait.
        for (int i = 0; i < 6000 && search.findViewById(R.id.tv_title) == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertTrue("the list has no room", list.getHeight() > 0);
    }
}
