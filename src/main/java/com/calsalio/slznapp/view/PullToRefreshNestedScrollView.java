package com.calsalio.slznapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.appliances.prv.OverscrollHelper;
import com.calsalio.appliances.prv.PullToRefreshBase;
import com.calsalio.appliances.prv.internal.LoadingLayout;
import com.calsalio.log.Logc;
import com.calsalio.recyclerview.sticky.StickyNestedScrollView;
import com.calsalio.slznapp.R;

public class PullToRefreshNestedScrollView extends PullToRefreshBase<StickyNestedScrollView> {

  public interface OnScrollChangedListener {

    public void onScrollChanged(int l, int t, int oldl, int oldt);
  }

  public interface OnLoadMoreListener {
    public void onLoadMore();
  }

  public PullToRefreshNestedScrollView(Context context) {
    super(context);
  }

  public PullToRefreshNestedScrollView(Context context,
      PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
    super(context, mode, animStyle);
  }

  public PullToRefreshNestedScrollView(Context context, PullToRefreshBase.Mode mode) {
    super(context, mode);
  }

  public PullToRefreshNestedScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public final Orientation getPullToRefreshScrollDirection() {
    return Orientation.VERTICAL;
  }

  private int lastScrollY;
  private PullToRefreshNestedScrollView.OnScrollChangedListener scrollChangedListener;
  private PullToRefreshNestedScrollView.OnLoadMoreListener loadMoreListener;

  private int nearBottomOffset;

  private boolean loadingMore = false;

  /**
   * Adds the outer view's own scroll delta to the inner view's last offset, so listeners see one
   * running y. Example: lastScrollY 300 and t - oldt of -120 report 180.
   */
  @Override
  protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    final int scrollY = lastScrollY + (t - oldt);
    if (scrollChangedListener != null) {
      scrollChangedListener.onScrollChanged(l, scrollY, oldl, lastScrollY);
    }
    lastScrollY = scrollY;
  }

  public void setNearBottomOffset(int offset) {
    this.nearBottomOffset = offset;
  }

  public void setOnScrollChangedListener(
      PullToRefreshNestedScrollView.OnScrollChangedListener scrollChangedListener) {
    this.scrollChangedListener = scrollChangedListener;
  }



  public void setOnLoadMoreListener(PullToRefreshNestedScrollView.OnLoadMoreListener listener) {
    this.loadMoreListener = listener;
  }

  public LoadingLayout getLoadingLayout() {
    return getHeaderLayout();
  }

  /**
   * True only while mRefreshableView is scrolled to the very top.
   */
  @Override
  protected boolean isReadyForPullStart() {
    return mRefreshableView.getScrollY() == 0;
  }

  /**
   * With a 2000 px child and this view 800 px tall, this is true from scrollY 1200. It is false
   * when mRefreshableView has no child.
   */
  @Override
  protected boolean isReadyForPullEnd() {
    final View scrollViewChild = mRefreshableView.getChildAt(0);
    if (null != scrollViewChild) {
      return mRefreshableView.getScrollY() >= (scrollViewChild
          .getHeight() - getHeight());
    }
    return false;
  }

  @Override
  protected StickyNestedScrollView createRefreshableView(final Context context, final AttributeSet attrs) {
    final StickyNestedScrollView scrollView;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      scrollView = new PullToRefreshNestedScrollView.OverScrollNestedScrollView(context, attrs);
    } else {
      scrollView = new PullToRefreshNestedScrollView.InnerScrollView(context, attrs);
    }

    // A fixed id lets Android save and restore the inner view's scroll state.
    scrollView.setId(R.id.sleep_scrollview);
    return scrollView;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Outside RESET the parent is told not to intercept, so it cannot take over the gesture during
    // a pull or refresh.
    if (getState() != State.RESET) {
      Logc.debug("Disable parent touch event");
      getParent().requestDisallowInterceptTouchEvent(true);
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Must be called once loading finishes. Until then onLoadMore never fires again.
   */
  public void resetLoadingMore() {
    this.loadingMore = false;
  }

  class InnerScrollView extends StickyNestedScrollView {

    public InnerScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
      super.onScrollChanged(l, t, oldl, oldt);
      if (scrollChangedListener != null) {
        scrollChangedListener.onScrollChanged(l, t, oldl, oldt);
      }
      lastScrollY = t;

      // Example: with a 3000 px child, a 1000 px height, no padding and nearBottomOffset 200, this
      // fires at scrollY 1800. loadingMore is set even when no listener is attached. A first child
      // must exist.
      if (!loadingMore && getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom()
          + nearBottomOffset >= getChildAt(0).getHeight()) {
        loadingMore = true;
        if (loadMoreListener != null) {
          loadMoreListener.onLoadMore();
        }
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.GINGERBREAD)
  final class OverScrollNestedScrollView extends PullToRefreshNestedScrollView.InnerScrollView {

    public OverScrollNestedScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
        int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
        boolean isTouchEvent) {

      // super runs first so the inner view scrolls normally before OverscrollHelper.overScrollBy receives the
      // same deltas.
      final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
          scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

      // Does all of the hard work...
      OverscrollHelper.overScrollBy(PullToRefreshNestedScrollView.this, deltaX, scrollX, deltaY, scrollY,
          getScrollRange(), isTouchEvent);

      return returnValue;
    }

    /**
     * Example: a 2000 px child in an 800 px view with no padding gives 1200. A child shorter than
     * the view gives 0.
     */
    private int getScrollRange() {
      int scrollRange = 0;
      if (getChildCount() > 0) {
        View child = getChildAt(0);
        scrollRange = Math.max(0,
            child.getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
      }
      return scrollRange;
    }
  }

}
