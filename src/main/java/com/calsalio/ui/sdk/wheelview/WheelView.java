/*
 * Each row's position is derived from currentItem plus scrollOffset, a pixel shift. Dragging adds
 * to the offset, and each whole row height scrolled turns into a selection change, with the offset
 * reduced by the same amount. On release the remaining offset rounds to a row. Every selection
 * change, from code or from touch, goes through setCurrentItem, which notifies the listeners.
 */
package com.calsalio.ui.sdk.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the adapter's items in rows, the selected one in the middle between two
 * lines. Dragging scrolls the rows; on release the nearest row becomes selected and the
 * listeners hear of the change. With gradient on, rows fade towards the edges.
 */
public class WheelView extends View {

    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean gradient = true;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /**
     * 40dp in pixels, fixed at construction; at density 2 this is 80 px.
     */
    private final int itemHeight;
    private float lastY;
    /**
     * Positive means the rows are dragged down, so earlier items come into view.
     */
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.parseColor("#E2E2E2"));
        linePaint.setStrokeWidth(density);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // A shorter list clamps the selection to its last item, or to 0 when it is empty; no
        // listener is told of this.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects index (kept within the items) and tells the listeners when that changes it.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // With 10 items, 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates over a copy, so a listener that adds a listener during the callback does
            // not trigger a ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 5 rows of 80 px the wanted height is 400 px plus padding; resolveSize lets an exact
        // or at-most parent spec override it.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        int top = centerY - itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
        if (adapter == null) {
            return;
        }
        // One extra row on each side is drawn for rows scrolling into view; for 5 visible items
        // the loop covers offsets -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Distance is measured in units of half + 0.5 rows. With half 3 and no scroll, the row
            // at i = 2 gives 2/3.5 ≈ 0.57 and alpha ≈ 109; the 0.15 floor keeps far rows at about
            // 38.
            float distance = Math.abs(y - centerY) / (itemHeight * (half + 0.5f));
            int alpha = gradient ? (int) (255 * Math.max(0.15f, 1 - distance)) : 255;
            textPaint.setColor(adapter.getItemTextColor());
            textPaint.setAlpha(alpha);
            CharSequence text = adapter.getItemText(index);
            if (text != null) {
                // ascent is negative, so this baseline centres the glyphs vertically on y.
                float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
                canvas.drawText(text.toString(), getWidth() / 2f, baseline, textPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without items the view does not consume touches and nothing scrolls.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // whole rows scrolled past move the selection
                int rows = (int) (scrollOffset / itemHeight);
                if (rows != 0) {
                    // A positive rows value selects earlier items; the result is clamped to the
                    // list.
                    int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem - rows));
                    // Only the rows actually applied are removed. With itemHeight 80, offset 170
                    // and currentItem 4: rows is 2, target is 2, and the offset becomes 10. At
                    // item 0 with offset 90, target stays 0, so the offset stays 90.
                    scrollOffset -= (currentItem - target) * itemHeight;
                    setCurrentItem(target);
                    if (target == 0 || target == adapter.getItemsCount() - 1) {
                        // At either end the leftover offset is limited to half a row, so the 90
                        // above becomes 40.
                        scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // snap to the nearest row
                int step = Math.round(scrollOffset / itemHeight);
                // The offset is cleared before setCurrentItem, so listeners and the redraw see the
                // resting position. Example: offset 45 of 80 rounds to step 1, which selects the
                // previous item; 30 rounds to 0.
                scrollOffset = 0;
                setCurrentItem(currentItem - step);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
