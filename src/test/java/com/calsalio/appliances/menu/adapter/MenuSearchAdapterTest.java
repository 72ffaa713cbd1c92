/*
 * Checks that the search adapter puts a recipe's name into its row. A one-item list is handed to
 * the adapter, and a row is created for that item's view type inside a RecyclerView with a linear
 * layout manager. The row is then bound at position 0 and its title text is read back. Fresco is
 * initialized before any row is made.
 */
package com.calsalio.appliances.menu.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.appliances.common.model.menu.MenuBean;
import com.calsalio.appliances.menu.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cloudstub.CloudTestRunner;

/** A recipe found by the older search's 菜谱 tab gets a row with its name. */
@RunWith(CloudTestRunner.class)
public class MenuSearchAdapterTest {

    @Test
    public void aFoundRecipeGetsARowWithItsName() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        Fresco.initialize(app);
        MenuBean recipe = new MenuBean();
        recipe.setName("Egg fried rice");
        MenuSearchAdapter adapter = new MenuSearchAdapter(app);
        adapter.setListAll(Collections.singletonList(recipe));
        // The parent passed to onCreateViewHolder is a real RecyclerView with a layout manager, so
        // the row is inflated against a list parent.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // The view type is asked of the adapter for position 0, so the row created is the kind
        // that binding at 0 expects.
        BaseRecyclerViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("Egg fried rice", ((TextView) row.itemView.findViewById(R.id.tv_article_title)).getText().toString());
    }
}
