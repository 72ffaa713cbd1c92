/*
 * Exercises CtrlAdapter on a real RecyclerView laid out by the show helper, so view holders exist
 * and their clicks reach the adapter's listeners. One test gives run data before the remote list
 * and expects the matching row's click to hand that data on. The other removes a row and then
 * clicks its stale delete view, expecting the delete listener not to be called.
 */
package com.meltezo.yaokansdk.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavex.yaokansdk.model.RemoteCtrl;
import com.meltezo.yaokansdk.R;
import com.meltezo.yaokansdk.protocol.RunData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The hub's remotes: run data that comes before the list (the screen fetches both at once) shows on its remote. */
@RunWith(RobolectricTestRunner.class)
public class CtrlAdapterTest {

    @Test
    public void aRemoteListedAfterItsRunDataShowsIt() {
        CtrlAdapter adapter = new CtrlAdapter();
        // Run data arrives before any remote is listed; its IDSet value GL7A02 is what ties it to
        // the remote with that rid.
        adapter.updateRunData(RunData.parse("{\"Base_Null_IDSet_Null\":\"GL7A02\",\"Base_Null_OnOff\":1}"));
        RemoteCtrl remote = new RemoteCtrl();
        remote.setRid("GL7A02");
        remote.setName("空调遥控器");
        adapter.setItems(Collections.singletonList(remote), true);

        RecyclerView list = show(adapter);
        RunData[] shown = new RunData[1];
        adapter.setOnItemClickListener((ctrl, data) -> shown[0] = data);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_view).performClick();
        // OnOff 1 in the run data must reach the click listener as power state 1.
        assertEquals(1, shown[0].getPowerState());
    }

    @Test
    public void aSecondDeleteTapOnARowBeingRemovedIsIgnored() {
        CtrlAdapter adapter = new CtrlAdapter();
        RemoteCtrl first = new RemoteCtrl();
        first.setRid("GL7A02");
        RemoteCtrl second = new RemoteCtrl();
        second.setRid("MD0101");
        adapter.setItems(Arrays.asList(first, second), true);

        RecyclerView list = show(adapter);
        int[] deleted = new int[1];
        adapter.setOnItemDeleteListener((ctrl, pos) -> deleted[0]++);
        // The delete view is taken from row 0's holder before the removal, so its later click
        // comes from a row whose item is gone.
        View delete = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_item_delte);
        adapter.removeItem(0); // the first tap's removal, its row still on screen
        delete.performClick();
        // The click on the removed row must not reach the delete listener, so the count stays 0.
        assertEquals(0, deleted[0]);
    }

    /** The adapter's rows laid out on a 720 x 1280 list. */
    private static RecyclerView show(CtrlAdapter adapter) {
        // Measuring and laying out at a fixed size makes the adapter create and bind view holders;
        // without that, findViewHolderForAdapterPosition returns null.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }
}
