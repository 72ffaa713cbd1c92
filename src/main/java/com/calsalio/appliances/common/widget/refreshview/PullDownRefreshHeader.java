/*
 * A pull-to-refresh header that inflates its own layout and resizes itself, rather than an inner
 * container, as the user drags. Its visible height is its own layout-params height, set to 0 in
 * initView, and mMeasuredHeight from the first measure is the pull threshold. onMove toggles
 * between states 0 and 1 around the threshold, and releaseAction enters state 2 and holds the
 * header at the threshold. refreshComplete enters state 3 after 200 ms and resets, and reset
 * collapses over 300 ms and returns to state 0 after 500 ms. setVisibleHeight keeps whichever
 * layout-params type the parent installed, so the header can sit in a RecyclerView, including a
 * staggered grid.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.appliances.common.R;
import com.calsalio.recyclerview.CustomRefreshHeader;

public class PullDownRefreshHeader extends LinearLayout implements CustomRefreshHeader {

    private LottieAnimationView mHeaderAnimationView;
    private int mState = 0;
    /**
     * Pull threshold; it is read only at construction and used by onMove and releaseAction.
     */
    private int mMeasuredHeight;

    public PullDownRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public PullDownRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullDownRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PullDownRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout as children, so headerView is this
        // header itself and findViewById searches its children.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_down_refresh_header, this);
        mHeaderAnimationView = (LottieAnimationView) headerView.findViewById(R.id.pull_down_refresh_anim);
        mHeaderAnimationView.setRepeatCount(ValueAnimator.INFINITE);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The header starts collapsed; a parent may later replace these params, and
        // getVisibleHeight always reads the current ones.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();
    }

    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(animation -> setVisibleHeight((int) animation.getAnimatedValue()));
        animator.start();
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void setArrowImageView(int resid) {

    }

    @Override
    public void setProgressStyle(int style) {

    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public int getVisibleHeight() {
        // Relies on layout params always being present, which initView ensures before any call can
        // arrive.
        return getLayoutParams().height;
    }

    @Override
    public boolean isRefreshHreader() {
        return mState != 0;
    }

    @Override
    public void onMove(float delta) {
        // At height 0 only a downward pull (positive delta) opens the header; upward moves on a
        // closed header are ignored.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // Dragging never overwrites states 2 and 3, so a refresh in progress keeps its state
            // while the header is moved.
            if (mState <= 1) {
                if (getVisibleHeight() > mMeasuredHeight) {
                    setState(1);
                } else {
                    setState(0);
                }
            }
        }
    }

    @Override
    public void refreshComplete() {
        // Posted to the main looper, so a caller off the UI thread still reaches the view on it.
        // State 3 is entered 200 ms after completion is reported; then the header closes for the next pull.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setState(3);
            reset();
        }, 200);
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        float f = getVisibleHeight();
        // With a threshold of 100, releasing at 120 in state 1 enters state 2, returns true and
        // settles at 100. Releasing at 80 returns false and collapses to 0.
        if (f > mMeasuredHeight && mState < 2) {
            setState(2);
            isOnRefresh = true;
        }
        int destHeight = 0;
        if (mState == 2) {
            destHeight = mMeasuredHeight;
        }
        smoothScrollTo(destHeight);
        return isOnRefresh;
    }

    /**
     * Collapses over 300 ms but waits 500 ms before state 0, so isRefreshHreader stays true until
     * the header is fully closed.
     */
    public void reset() {
        smoothScrollTo(0);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            setState(0);
        }, 500);
    }

    @Override
    public void setState(int state) {
        // Repeated states are ignored, so the animation is not restarted on each onMove call that
        // stays above the threshold.
        if (state == mState) {
            return;
        }
        switch (state) {
            case 1:
            case 2:
                // Entering state 1 reloads the animation asset before playing it; state 2 plays
                // whatever is already loaded.
                if (state == 1) {
                    mHeaderAnimationView.setAnimation("appliances_pull_down_refresh.json");
                }
                mHeaderAnimationView.playAnimation();
                break;
            case 3:
                // State 3 only cancels the animation; reset, which follows it in refreshComplete,
                // handles the collapse.
                mHeaderAnimationView.cancelAnimation();
                break;
        }
        mState = state;
    }

    /**
     * Negative heights from a large upward drag are clamped to 0.
     */
    public void setVisibleHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The staggered-grid type is tested first because it extends RecyclerView.LayoutParams;
        // checking the parent type first would make this branch unreachable. Any type not matched
        // here must be LinearLayout.LayoutParams, or the cast in the last branch throws.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) lp;
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        } else if (lp instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) lp;
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = (LayoutParams) lp;
            layoutParams.height = height;
            setLayoutParams(layoutParams);
        }
    }
}
