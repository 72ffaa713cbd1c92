/*
 * Slides a row by scrolling this layout sideways. onLayout places the menus just outside the
 * content's bounds, so a positive scrollX reveals the right menu and a negative one the left menu.
 * A mostly horizontal move past the touch slop is intercepted and drags the scroll, clamped to the
 * allowed menu widths. On release, settle animates to open or closed through the OverScroller,
 * which computeScroll steps each frame. The direction setting reports a menu's width as 0, so that
 * menu can neither be dragged out nor opened.
 */
package com.calsalio.recyclerview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.calsalio.recyclerviewsdk.R;

/**
 * A list row whose menu slides out from the side when the row is swiped. Children: the content
 * (id smContentView, else the first child), a right menu (id smMenuViewRight, else the second
 * child) and a left menu (id smMenuViewLeft). Swiping left opens the right menu, swiping right
 * opens the left one; a tap on the content of an open row closes it.
 */
public class SwipeMenuLayout extends FrameLayout {

    /** Only the right menu opens (swipe to the left). */
    public static final int DIRECTION_LEFT = 1;
    /** Only the left menu opens (swipe to the right). */
    public static final int DIRECTION_RIGHT = -1;
    /** Both menus can open. */
    public static final int DIRECTION_BOTH = 0;

    /**
     * Length in milliseconds of each smooth open or close.
     */
    private static final int ANIMATION_DURATION = 200;

    private View mContentView;
    private View mRightMenuView;
    private View mLeftMenuView;
    private boolean swipeEnable = true;
    private int swipeDirection = DIRECTION_BOTH;
    private final int mTouchSlop;
    private final OverScroller mScroller;
    /**
     * The down position feeds the slop test. mLastX, the previous x, feeds incremental dragging.
     * mDragging marks a gesture that has become a horizontal drag.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new OverScroller(context);
        // Being clickable lets super.onTouchEvent consume the gesture when swiping is off.
        setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are resolved again after inflation and on every added child, because lookups
        // by id only succeed once the children exist.
        findParts();
    }

    private void findParts() {
        mContentView = findViewById(R.id.smContentView);
        mRightMenuView = findViewById(R.id.smMenuViewRight);
        mLeftMenuView = findViewById(R.id.smMenuViewLeft);
        if (mContentView == null && getChildCount() > 0) {
            mContentView = getChildAt(0);
        }
        // The second child is used as the right menu only when neither menu id is found.
        if (mRightMenuView == null && mLeftMenuView == null && getChildCount() > 1) {
            mRightMenuView = getChildAt(1);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findParts();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable) {
            quickCloseMenu();
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    /** DIRECTION_LEFT, DIRECTION_RIGHT or DIRECTION_BOTH: which menus a swipe may open. */
    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    private int rightMenuWidth() {
        // A width of 0 shuts that side: the drag clamp stops at 0 and an open call scrolls to 0.
        return mRightMenuView == null || swipeDirection == DIRECTION_RIGHT ? 0 : mRightMenuView.getWidth();
    }

    private int leftMenuWidth() {
        return mLeftMenuView == null || swipeDirection == DIRECTION_LEFT ? 0 : mLeftMenuView.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mContentView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        // With an unspecified width the row takes the content's width; otherwise it takes the spec
        // size. For example, EXACTLY 1080 or AT_MOST 1080 both give 1080.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        // Menus are forced to the content's height. Their width follows their own layout width,
        // capped at the row width.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int menuWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        for (View menu : new View[]{mRightMenuView, mLeftMenuView}) {
            if (menu != null) {
                menu.measure(getChildMeasureSpec(menuWidthSpec, 0, menu.getLayoutParams().width), menuHeightSpec);
            }
        }
        // Only the content decides the row's size; the menus never enlarge it.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        int width = right - left;
        int height = bottom - top;
        // Example: row width 1080 and a right menu 300 wide. The menu spans 1080 to 1380 and is
        // fully shown at scrollX 300.
        mContentView.layout(0, 0, width, height);
        if (mRightMenuView != null) {
            mRightMenuView.layout(width, 0, width + mRightMenuView.getMeasuredWidth(), height);
        }
        if (mLeftMenuView != null) {
            mLeftMenuView.layout(-mLeftMenuView.getMeasuredWidth(), 0, 0, height);
        }
    }

    public boolean isMenuOpen() {
        // Any nonzero scroll counts, including a row that is only partly dragged.
        return getScrollX() != 0;
    }

    public boolean isRightMenuOpen() {
        return getScrollX() > 0 && getScrollX() >= rightMenuWidth();
    }

    public boolean isLeftMenuOpen() {
        return getScrollX() < 0 && -getScrollX() >= leftMenuWidth();
    }

    public void smoothOpenRightMenu() {
        smoothScrollTo(rightMenuWidth());
    }

    public void smoothOpenLeftMenu() {
        smoothScrollTo(-leftMenuWidth());
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    public void quickCloseMenu() {
        // Stopping the animation first keeps it from overwriting the jump to 0 on the next frame.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    private void smoothScrollTo(int x) {
        mScroller.forceFinished(true);
        // startScroll takes a distance, not a target. Example: from 120 to 300 scrolls 180 px over
        // 200 ms. The posted invalidate triggers computeScroll.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, ANIMATION_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // computeScrollOffset returns false once the animation ends, which stops the redraw
            // loop.
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // a tap on the content of an open row closes it and goes no further
                if (isMenuOpen() && mContentView != null && ev.getX() + getScrollX() >= mContentView.getLeft()
                        && ev.getX() + getScrollX() < mContentView.getRight()) {
                    // Intercepting the down sends the whole gesture to onTouchEvent, whose
                    // ACTION_UP then closes the menu. Example: width 1080 with the right menu open
                    // at 300. A touch at x 500 maps to 800, inside the content, and is
                    // intercepted. A touch at 900 maps to 1200 and reaches the menu.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Example: with a slop of 16, dx 20 and dy 10 start a drag. Asking the parent not
                // to intercept keeps a scrolling list from taking over the gesture.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A down that reaches this method was not consumed by a child. Returning true
                // keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The same slop test as in interception covers gestures that arrive here directly.
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // A finger moving left raises scrollX. Example: scrollX 100, last x 400 and
                    // current x 380 give a target of 120, which is then clamped between minus the
                    // left menu width and the right menu width.
                    int target = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(-leftMenuWidth(), Math.min(rightMenuWidth(), target)), 0);
                }
                // mLastX is updated on every move, so the first drag step measures from the
                // previous move, not from the down point.
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                } else if (isMenuOpen()) {
                    smoothCloseMenu();
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                mDragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** After a drag: open the menu that is more than half out, else close. */
    private void settle() {
        int scrollX = getScrollX();
        // Integer half-width decides. Example: with a right menu 300 wide, scrollX 160 (more than
        // 150) opens it, while 140 closes it.
        if (scrollX > 0 && scrollX > rightMenuWidth() / 2) {
            smoothOpenRightMenu();
        } else if (scrollX < 0 && -scrollX > leftMenuWidth() / 2) {
            smoothOpenLeftMenu();
        } else {
            smoothCloseMenu();
        }
    }
}
