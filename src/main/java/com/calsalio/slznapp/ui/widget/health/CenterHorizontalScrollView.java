/*
 * Horizontal strip of step items inside one LinearLayout. addItem tags each view with its index
 * and sends clicks to selectItem. selectItem notifies the listener, restyles every child as
 * selected, done or pending, and smooth-scrolls so the chosen child is centred. Touches never
 * reach the built-in scrolling; on release, a drag of at least 50 px moves the selection by one.
 * setCurStep only changes styles on the next selection.
 */
package com.calsalio.slznapp.ui.widget.health;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calsalio.slznapp.R;

/**
 * 支持:
 * 1-点击选择并将滚动到指定位置
 * 2-左右滑动
 * 3-可区分已完成的和未完成的步骤
 */
public class CenterHorizontalScrollView extends HorizontalScrollView {


    private Context context;
    private LinearLayout container;
    /**
     * -1 means nothing is selected; clearItems resets it so the first selection after refilling is
     * not ignored as a repeat.
     */
    private int selectedIndex = -1;

    /**
     * Items whose index is below this get the disabled style when not selected.
     */
    private int curStep;
    private float touchDownX;


    private OnItemChangeListener itemChangeListener;


    public CenterHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        addView(container, lp);
    }

    public void clearItems() {
        container.removeAllViews();
        selectedIndex = -1;
    }


    /**
     * 设置当前运动到第几步
     *
     * @param curStep
     */
    public void setCurStep(int curStep) {
        this.curStep = curStep;
    }

    public void addItem(View view, int pos) {
        // selectItem uses this tag as a child index, so pos must equal the order of addItem calls.
        view.setTag(R.id.item_position, pos);
        container.addView(view);
        view.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        if (view.getTag(R.id.item_position) != null) {
            int pos = (int) view.getTag(R.id.item_position);
            selectItem(pos, true);
        }
    }


    public void selectItem(int pos, boolean notify) {
        // A repeat selection does nothing: no callback, no restyle and no scroll.
        if (pos == this.selectedIndex) {
            return;
        }
        this.selectedIndex = pos;
        // The listener runs before styles and scroll are updated; with notify false, only the
        // visuals change.
        if (itemChangeListener != null && notify) {
            itemChangeListener.onItemSelected(pos);
        }
        for (int i = 0; i < getItemCount(); i++) {
            updateItemStyle(container.getChildAt(i), i, pos);
        }
        // pos must be a valid child index here.
        View focusView = container.getChildAt(pos);
        int w = focusView.getWidth();
        int screenW = getWidth();
        // Example: a child with left 600 and width 100 in a 400-wide view gives 600 - (200 - 50) =
        // 450, which puts the child's centre at the view's centre. smoothScrollTo limits the
        // result to the scroll range.
        int scrollX = focusView.getLeft() - (screenW / 2 - w / 2);
        smoothScrollTo(scrollX, 0);
    }


    /**
     * 更新某一项的样式
     *
     * @param view
     * @param pos
     * @param selectedPos
     */
    private void updateItemStyle(View view, int pos, int selectedPos) {
        // Every added item must contain both of these TextViews.
        TextView tvNodeProgress = view.findViewById(R.id.tv_node_progress);
        TextView progressName = view.findViewById(R.id.tv_progress_name);
        if (pos == selectedPos) {
            tvNodeProgress.setBackgroundResource(R.drawable.bg_task_progress_selected);
            tvNodeProgress.setTextColor(ContextCompat.getColor(context, R.color.white));
            progressName.setTextColor(ContextCompat.getColor(context, R.color.color_1f85ec));
        } else {
            // Unselected items before the current step are shown as done; the rest are shown as
            // pending.
            if (pos < curStep) {
                tvNodeProgress.setBackgroundResource(R.drawable.bg_task_progress_disabled);
                tvNodeProgress.setTextColor(ContextCompat.getColor(context, R.color.color_c6));
                progressName.setTextColor(ContextCompat.getColor(context, R.color.color_c6));
            } else {
                tvNodeProgress.setBackgroundResource(R.drawable.bg_task_progress_normal);
                tvNodeProgress.setTextColor(ContextCompat.getColor(context, R.color.color_5e));
                progressName.setTextColor(ContextCompat.getColor(context, R.color.color_5e));
            }
        }
    }


    public int getItemCount() {
        return container == null ? 0 : container.getChildCount();
    }


    public void setItemChangeListener(OnItemChangeListener itemChangeListener) {
        this.itemChangeListener = itemChangeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // Returning true without calling super consumes every event, so the built-in drag and
        // fling never scroll the strip; it only moves through selectItem.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev) ;
        // The intercept path also sees events that go to child items, so a swipe that starts on a
        // clickable item still records its down position and is handled on release.
        return super.onInterceptTouchEvent(ev);
    }

    private void handleTouch(MotionEvent ev){
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Remember where we started (for dragging)
                touchDownX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture is judged the same way as a release.
            case MotionEvent.ACTION_UP: {
                // A horizontal drag of at least 50px is treated as a swipe.
                float dx = x - touchDownX;
                // With nothing selected (-1), a right drag is blocked, and a left drag selects
                // index 0 unless the strip is empty.
                int currentPos = this.selectedIndex;
                int newPos = currentPos;
                if (dx >= 50f && currentPos > 0) {
                    newPos = currentPos -1;
                    selectItem(newPos, true);
                }
                if (dx <= -50f && currentPos != getItemCount()-1) {
                    newPos = currentPos +1;
                    selectItem(newPos, true);
                }
                break;
            }
        }
    }


    public interface OnItemChangeListener {
        void onItemSelected(int pos);
    }

}
