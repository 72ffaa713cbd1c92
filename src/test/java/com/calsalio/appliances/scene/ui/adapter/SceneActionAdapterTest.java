/*
 * Builds a SceneActionAdapter over one UserActionsesBean whose second constructor argument is
 * null. It creates and binds the row for position 0 by hand inside a FrameLayout, then taps the
 * row's smContentView. The listener's item callback records what it receives, and the test passes
 * only when that is the very bean handed to setListAll.
 */
package com.calsalio.appliances.scene.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.calsalio.appliances.common.model.scene.UserActionsesBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewHolder;
import com.calsalio.slznapp.SlznApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import cloudstub.CloudTestRunner;

/** The scene editor's action rows: a device action whose type the cloud left out opens its editor on a tap. */
@RunWith(CloudTestRunner.class)
public class SceneActionAdapterTest {

    @Test
    public void actionWithoutTypeIsTappedInEditMode() {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        app.initPush(); // Fresco among the SDKs set up
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SceneActionAdapter adapter = new SceneActionAdapter(activity, true);
        // The null second argument is the left-out type, and the test checks that such a row still
        // reaches the item click listener.
        UserActionsesBean action = new UserActionsesBean(1, null, "x1", "插座", 0, "", new ArrayList<>(), 1101, 0, "插座");
        adapter.setListAll(Collections.singletonList(action));
        // A one-slot array lets the anonymous listener store the clicked bean, because a local
        // captured by it must be effectively final.
        UserActionsesBean[] clicked = new UserActionsesBean[1];
        adapter.setISceneActionClickListener(new SceneActionAdapter.ISceneActionClickListener() {
            @Override
            public void onActionChildDeleteCilck(int position, UserActionsesBean item) {
            }

            @Override
            public void onActionChildItemClick(int position, UserActionsesBean item) {
                clicked[0] = item;
            }
        });

        FrameLayout parent = new FrameLayout(activity);
        // The view type is taken from the adapter for position 0, so the holder is inflated with
        // the layout that onBindViewHolder expects for this bean.
        BaseRecyclerViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.smContentView).performClick();

        assertEquals(action, clicked[0]);
    }
}
