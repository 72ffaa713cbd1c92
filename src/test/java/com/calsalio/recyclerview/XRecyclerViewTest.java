/*
 * Drives a pull-to-refresh list that wraps the caller's adapter, putting a refresh header row in
 * front of it and a load-more footer row after it. The test checks item and click positions,
 * refresh by pulling, load-more on reaching the end while idle, the wrapped item count, and that
 * loading stops once no more data is flagged. The two counters record how often the loading
 * listener was called and are the only thing the assertions read from it.
 */
package com.calsalio.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    private Activity activity;
    private XRecyclerView list;
    private TextAdapter adapter;
    /**
     * Incremented by onRefresh and onLoadMore respectively, and checked after each gesture.
     */
    private int refreshes;
    private int loads;

    static class TextAdapter extends HelperRecyclerViewAdapter<String> {
        TextAdapter(List<String> items, Activity activity) {
            super(items, activity, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder, int position, String item) {
            holder.setText(android.R.id.text1, item);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        List<String> items = new ArrayList<>();
        // Forty rows, so reaching the footer takes an explicit scroll to its position.
        for (int i = 0; i < 40; i++) {
            items.add("item " + i);
        }
        adapter = new TextAdapter(items, activity);
        list.setAdapter(adapter);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        layout();
    }

    /**
     * Measures and lays out at a fixed 480x800 because no window pass runs; it must be called
     * again after each scroll to create the rows at the new position.
     */
    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Sends events straight to onTouchEvent, skipping dispatch and intercept, always at x=100, and
     * recycles each event after use.
     */
    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullDownRefreshesAndScrollingToTheEndLoadsMore() {
        // row 0 is the refresh header, the caller's items follow it
        TextView first = (TextView) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("item 0", first.getText().toString());

        // a click reports the item's index in the caller's list, not the row under the header
        final int[] clicked = {-1};
        adapter.setOnItemClickListener((view, item, position) -> clicked[0] = position);
        first.performClick();
        // Reports 0, the index in the caller's list, even though the row is at wrapper position 1.
        assertEquals(0, clicked[0]);

        // pull down far enough and let go: the header refreshes once
        touch(MotionEvent.ACTION_DOWN, 100);
        // The pull runs from 100 to 700, a 600 px drag, which crosses the refresh threshold.
        touch(MotionEvent.ACTION_MOVE, 200);
        touch(MotionEvent.ACTION_MOVE, 700);
        touch(MotionEvent.ACTION_UP, 700);
        assertEquals(1, refreshes);
        assertEquals(BaseRefreshHeader.STATE_REFRESHING, list.getRefreshHeader().getState());
        list.refreshComplete();
        // refreshComplete does not reset the header immediately. One second of looper time lets
        // its delayed reset back to normal run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(BaseRefreshHeader.STATE_NORMAL, list.getRefreshHeader().getState());

        // a short pull does not refresh
        touch(MotionEvent.ACTION_DOWN, 100);
        // A 10 px pull is too short, and the refresh count stays at 1.
        touch(MotionEvent.ACTION_MOVE, 110);
        touch(MotionEvent.ACTION_UP, 110);
        assertEquals(1, refreshes);

        // reaching the end while idle loads more once, until loading completes
        list.scrollToPosition(adapter.getItemCount() + 1);
        layout();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // A second idle call while the first load is still running starts no new load.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
        assertTrue(list.getLoadingMoreFooter().isLoadingMore());
        List<String> more = new ArrayList<>();
        more.add("item 40");
        // The new item is added before loadMoreComplete so the wrapper already counts it when
        // loading ends.
        adapter.addItemsToLast(more);
        list.loadMoreComplete();
        assertFalse(list.getLoadingMoreFooter().isLoadingMore());
        // the wrapper follows the caller's adapter: header row + 41 items + footer row
        assertEquals(43, list.getAdapter().getItemCount());

        // at the end of the data no further loads start
        list.setNoMore(true);
        // After setNoMore(true), scrolling to the last row and going idle leaves the load count at
        // 1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertEquals(1, loads);
    }
}
