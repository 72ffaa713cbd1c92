/*
 * Builds small lists inside a Robolectric activity to check the list helper classes. The grouped
 * adapter is expanded and collapsed, an adapter is handed back its own list, a swipe menu is
 * opened by touch and closed by a tap, a drag callback reorders items, and a divider decoration is
 * measured. A shared layout step first drains the main looper and then lays out at a fixed
 * 480x2000, so every row of these short lists is on screen and child index i matches adapter
 * position i.
 */
package com.calsalio.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.recyclerview.callback.ItemDragCallback;
import com.calsalio.recyclerview.divider.HorizontalDividerItemDecoration;
import com.calsalio.recyclerview.group.GroupedRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewHolder;
import com.calsalio.recyclerview.recycler.HelpRecyclerViewDragAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;
import com.calsalio.recyclerview.swipemenu.SwipeMenuLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list helpers callers build their screens on: grouped rows, swipe menu, drag to reorder, dividers. */
@RunWith(RobolectricTestRunner.class)
public class ListHelpersTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Wraps the adapter in a vertical list, makes it the whole content view and lays it out
     * immediately, so rows can be read as soon as this returns.
     */
    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 2000));
        layout(list);
        return list;
    }

    /**
     * Idling the main looper first lets posted adapter updates run. The measure at exactly
     * 480x2000 then creates the rows, since no real frame pass happens.
     */
    private static void layout(View view) {
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }

    /**
     * Casts every child to TextView, which works because all adapters here inflate
     * simple_list_item_1, whose root view is a TextView.
     */
    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** Groups of letters; a group shows its children and a footer only while expanded. */
    static class Letters extends GroupedRecyclerViewAdapter<List<String>> {
        /**
         * Holds one flag per group and is sized at construction, so it covers only the groups
         * given then.
         */
        final boolean[] expanded;

        Letters(Activity context, List<List<String>> groups) {
            super(context, groups);
            expanded = new boolean[groups.size()];
        }

        @Override public int getGroupCount() { return getGroups().size(); }
        /**
         * A collapsed group reports zero children. After a flag is flipped, the adapter must be
         * told through insertChildren or removeChildren.
         */
        @Override public int getChildrenCount(int g) { return expanded[g] ? getGroup(g).size() : 0; }
        @Override public boolean hasHeader(int g) { return true; }
        /**
         * A footer is shown only while children are shown, so a collapsed group appears as a lone
         * header.
         */
        @Override public boolean hasFooter(int g) { return getChildrenCount(g) > 0; }
        @Override public int getHeaderLayout(int viewType) { return android.R.layout.simple_list_item_1; }
        @Override public int getFooterLayout(int viewType) { return android.R.layout.simple_list_item_1; }
        @Override public int getChildLayout(int viewType) { return android.R.layout.simple_list_item_1; }

        @Override
        public void onBindHeaderViewHolder(HelperRecyclerViewHolder holder, int g, List<String> item) {
            ((TextView) holder.itemView).setText("group " + g);
        }

        @Override
        public void onBindFooterViewHolder(HelperRecyclerViewHolder holder, int g, List<String> item) {
            ((TextView) holder.itemView).setText("end " + g);
        }

        @Override
        public void onBindChildViewHolder(HelperRecyclerViewHolder holder, int g, int c, List<String> item) {
            ((TextView) holder.itemView).setText(item.get(c));
        }
    }

    @Test
    public void groupedListExpandsAndCollapsesAGroupInPlace() {
        Letters adapter = new Letters(activity, Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("c")));
        RecyclerView list = list(adapter);
        assertEquals(Arrays.asList("group 0", "group 1"), texts(list));

        // The flag is set before insertChildren so the adapter reads the new child count when it
        // inserts.
        adapter.expanded[1] = true;
        adapter.insertChildren(1);
        layout(list);
        assertEquals(Arrays.asList("group 0", "group 1", "c", "end 1"), texts(list));
        // The flat rows are now 0 "group 0", 1 "group 1", 2 "c" and 3 "end 1". Flat position 2
        // therefore belongs to group 1, and it is that group's child 0.
        assertEquals(1, adapter.getGroupPositionForPosition(2));
        assertEquals(0, adapter.getChildPositionForPosition(1, 2));

        adapter.expanded[0] = true;
        adapter.insertChildren(0);
        adapter.expanded[1] = false;
        adapter.removeChildren(1);
        layout(list);
        assertEquals(Arrays.asList("group 0", "a", "b", "end 0", "group 1"), texts(list));
        // Flat position 3 is now "end 0", which is a footer and not a child, so the child position
        // comes back as -1.
        assertEquals(-1, adapter.getChildPositionForPosition(0, 3));
    }

    @Test
    public void listGivenBackToItsAdapterKeepsItsRows() {
        // Starts with a null list, and the rows come later from setListAll.
        BaseRecyclerViewAdapter<String> adapter = new BaseRecyclerViewAdapter<String>(null, activity, android.R.layout.simple_list_item_1) {
            @Override
            protected void onBindData(BaseRecyclerViewHolder holder, int position, String item) {
                ((TextView) holder.itemView).setText(item);
            }
        };
        RecyclerView list = list(adapter);
        adapter.setListAll(Arrays.asList("a", "b"));
        // Adds to the very list the adapter hands out and passes it back. All three rows must
        // still show, so setListAll has to cope with being given its own list.
        List<String> own = adapter.getList();
        own.add("c");
        adapter.setListAll(own);
        layout(list);
        assertEquals(Arrays.asList("a", "b", "c"), texts(list));
    }

    @Test
    public void swipeMenuOpensPastHalfwayAndClosesOnTap() {
        // The content fills the row, and the menu is a 160 px wide view placed after it.
        SwipeMenuLayout row = new SwipeMenuLayout(activity);
        View content = new TextView(activity);
        TextView menu = new TextView(activity);
        menu.setMinWidth(160);
        row.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        row.addView(menu, new FrameLayout.LayoutParams(160, 100));
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(row);
        activity.setContentView(parent);
        layout(parent);

        long t = SystemClock.uptimeMillis();
        // Goes down at x=400, then moves left in steps of 20 from 380 to 280, covering 120 px in
        // total. The scroll follows the finger one to one, giving 120, which is past half of the
        // 160 px menu.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 50, 0));
        for (int x = 380; x >= 280; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        assertEquals(120, row.getScrollX());
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 280, 50, 0));
        // After release past the halfway point the row settles fully open at the menu width of
        // 160.
        settle(row);
        assertTrue(row.isRightMenuOpen());
        assertEquals(160, row.getScrollX());

        // A down and up at the same point on the content, with no movement, counts as a tap that
        // closes the open menu.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50, 0));
        settle(row);
        assertFalse(row.isMenuOpen());
    }

    /**
     * Runs 20 rounds of 50 ms, which is one second of looper time. Each round calls computeScroll
     * by hand to advance the scroll, because no drawing pass drives it here.
     */
    private static void settle(SwipeMenuLayout row) {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            row.computeScroll();
        }
    }

    static class Words extends HelpRecyclerViewDragAdapter<String> {
        Words(List<String> items, Activity context) {
            super(items, context, android.R.layout.simple_list_item_1);
        }

        @Override
        protected void HelperBindData(HelperRecyclerViewHolder holder, int position, String item) {
            ((TextView) holder.itemView).setText(item);
        }
    }

    @Test
    public void dragCallbackMovesTheItemAndTellsTheListener() {
        List<String> items = new ArrayList<>(Arrays.asList("one", "two", "three"));
        Words adapter = new Words(items, activity);
        // The callback reads drag state from the adapter. Long-press drag stays off until
        // enableDragItem is given the ItemTouchHelper.
        ItemDragCallback callback = new ItemDragCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        RecyclerView list = list(adapter);
        helper.attachToRecyclerView(list);
        assertFalse(callback.isLongPressDragEnabled());
        adapter.enableDragItem(helper);
        assertTrue(callback.isLongPressDragEnabled());
        final int[] moved = new int[2];
        adapter.setOnItemDragListener(new com.calsalio.recyclerview.callback.OnItemDragListener() {
            @Override public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) { }
            @Override public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                moved[0] = from;
                moved[1] = to;
            }
            @Override public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) { }
        });

        // Both holders exist because the 2000 px tall list has laid out all three rows.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(2);
        // Moving position 0 onto position 2 yields two, three, one. The item is taken out and
        // reinserted rather than swapped, since a swap would give three, two, one. The listener
        // receives the from and to positions, 0 and 2.
        assertTrue(callback.onMove(list, first, last));
        assertEquals(Arrays.asList("two", "three", "one"), items);
        assertEquals(0, moved[0]);
        assertEquals(2, moved[1]);
    }

    @Test
    public void dividerLeavesRoomUnderEachRowButTheLast() {
        List<String> items = new ArrayList<>(Arrays.asList("one", "two", "three"));
        RecyclerView list = list(new Words(items, activity));
        // A divider 3 px thick with a 16 px left margin and no right margin.
        HorizontalDividerItemDecoration divider = new HorizontalDividerItemDecoration.Builder(activity)
                .color(0xFF000000).margin(16, 0).size(3).build();
        list.addItemDecoration(divider);
        layout(list);

        Rect outRect = new Rect();
        int[] bottoms = new int[3];
        for (int i = 0; i < 3; i++) {
            // The stub state reports three items so the decoration can recognise the last row.
            divider.getItemOffsets(outRect, list.getChildAt(i), list, new RecyclerView.State() {
                @Override public int getItemCount() { return 3; }
            });
            bottoms[i] = outRect.bottom;
        }
        // The first two rows get 3 px of room below them, and the last row gets none.
        assertEquals(3, bottoms[0]);
        assertEquals(3, bottoms[1]);
        assertEquals(0, bottoms[2]);
        // The offset shows in the real layout as well: row 1 starts 3 px below the bottom of row
        // 0.
        assertEquals(list.getChildAt(0).getBottom() + 3, list.getChildAt(1).getTop());
    }
}
