/*
 * Keeps the most recently passed tagged view pinned at the top of the viewport by drawing a second
 * copy of it over the content; the real view is never moved. onLayout rescans the first child's
 * view tree for tagged views. onLayout and onScrollChanged both call updateSticking, which picks
 * the view to pin and the offset that lets the next tagged view push it up. dispatchDraw then
 * paints that view at the current scroll position.
 */
package com.calsalio.recyclerview.sticky;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * NestedScrollView whose children tagged "sticky" (the tag text contains it) stay pinned at the
 * top once scrolled past, until the next sticky view pushes them out.
 */
public class StickyNestedScrollView extends NestedScrollView {

    public static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();
    private View currentlySticking;
    private int stickyOffset;

    public StickyNestedScrollView(Context context) {
        super(context);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The list is rebuilt on every layout, so views that were added, removed or re-tagged are
        // picked up.
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateSticking();
    }

    private void findStickyViews(View view) {
        Object tag = view.getTag();
        // String.valueOf allows tags of any type, and contains means a tag such as "sticky-header"
        // also matches. The search stops at a match, so tagged views nested inside a tagged view
        // are never found.
        if (tag != null && String.valueOf(tag).contains(STICKY_TAG)) {
            stickyViews.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    /** Top of view relative to the scrolled content. */
    private int topInContent(View view) {
        // Adds each ancestor's top until this scroll view is reached. Example: a view at top 40
        // inside a LinearLayout at top 100 gives 140. Layout positions ignore scrolling, so the
        // result does not change while scrolling.
        int top = view.getTop();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            top += parent.getTop();
            // The walk ends at null if the chain leaves the view tree, so a detached view returns
            // the sum so far.
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return top;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticking();
    }

    private void updateSticking() {
        View sticking = null;
        View next = null;
        int scrollY = getScrollY();
        // Among visible tagged views, the one with the greatest top at or above scrollY sticks,
        // and the one with the smallest top below scrollY comes next.
        for (View view : stickyViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            int top = topInContent(view);
            if (top <= scrollY) {
                if (sticking == null || top > topInContent(sticking)) {
                    sticking = view;
                }
            } else if (next == null || top < topInContent(next)) {
                next = view;
            }
        }
        stickyOffset = 0;
        if (sticking != null && next != null) {
            int distance = topInContent(next) - scrollY;
            // Example: the pinned view is 50 tall and the next one is 30 px below the viewport
            // top. The distance is 30 and the offset is min(0, 30 - 50) = -20, so the copy is
            // drawn 20 px higher and just touches the next view. At a distance of 80 the offset is
            // 0.
            stickyOffset = Math.min(0, distance - sticking.getHeight());
        }
        currentlySticking = sticking;
        // A redraw is needed even when only the scroll changed, because the copy's position
        // depends on scrollY.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentlySticking != null) {
            canvas.save();
            // Translating by scrollY puts the copy at the top of the visible area. Horizontally,
            // the padding added here cancels the padding leftInContent subtracts, so the net x is
            // the summed left positions.
            canvas.translate(getPaddingLeft() + leftInContent(currentlySticking), getScrollY() + stickyOffset);
            // Clipping keeps the copy's drawing inside the pinned view's own bounds.
            canvas.clipRect(0, 0, currentlySticking.getWidth(), currentlySticking.getHeight());
            currentlySticking.draw(canvas);
            canvas.restore();
        }
    }

    private int leftInContent(View view) {
        int left = view.getLeft();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            left += parent.getLeft();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        // The padding removed here is added back in dispatchDraw.
        return left - getPaddingLeft();
    }
}
