/*
 * A pull-to-refresh header whose height follows the finger and which plays a looping Lottie
 * animation once pulled far enough. Its visible height is the height in the inner container's
 * layout params, starting at 0, and mMeasuredHeight is the pull threshold. onMove resizes the
 * header and switches between states 0 and 1 around that threshold. releaseAction enters state 2
 * and holds the header at threshold height if released past it, and collapses it otherwise.
 * refreshComplete enters state 3, which stops the animation, and 300 ms later reset collapses the
 * header and returns it to state 0 after another 300 ms.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.recyclerview.CustomRefreshHeader;

public class MyRefreshHeader extends LinearLayout implements CustomRefreshHeader {

    private LottieAnimationView mRefreshView;
    private LinearLayout mContainer;
    private int mState = 0;
    /**
     * Pull threshold, measured once in initView while the container is still 0 high; this class
     * does not update it afterwards.
     */
    public int mMeasuredHeight;

    public MyRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mRefreshView = new LottieAnimationView(getContext());
        mRefreshView.setAnimation("appliances_pull_down_refresh.json");
        mRefreshView.setRepeatCount(ValueAnimator.INFINITE);
        mContainer = new LinearLayout(getContext());
        LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, 0, 0, 0);
        setLayoutParams(linearParams);
        setPadding(0, 0, 0, 0);
        mContainer.addView(mRefreshView);
        mContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The container starts 0 high, so the header stays collapsed until onMove grows it.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.CENTER);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = getMeasuredHeight();
    }

    private void smoothScrollTo(int destHeight) {
        // Animates from the current height, so a release part-way through a collapse continues
        // smoothly from where it is; 300 ms matches the delays in reset and refreshComplete.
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
        LayoutParams layoutParams = (LayoutParams) mContainer.getLayoutParams();
        return layoutParams.height;
    }

    @Override
    public boolean isRefreshHreader() {
        // Any state other than 0 counts as busy, including a pull that has not yet been released
        // and the collapse after completion.
        return mState != 0;
    }

    @Override
    public void onMove(float delta) {
        // While collapsed, only a positive delta opens the header: at height 0 a delta of -5 does
        // nothing, while at height 20 a delta of -30 gives -10, which setVisibleHeight clamps to
        // 0.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            // Dragging never overwrites state 2 or 3, so a running or finishing refresh keeps its
            // state while the header is moved.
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
        setState(3);
        new Handler().postDelayed((Runnable) () -> {
            reset();
        }, 300L);
    }

    @Override
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        float f = getVisibleHeight();
        // With a threshold of 100, releasing at 120 in state 1 enters state 2, returns true and
        // settles at 100. Releasing at 80 returns false and collapses to 0. Releasing again while
        // already in state 2 reports no new refresh but still settles back at 100.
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

    public void reset() {
        smoothScrollTo(0);
        // State 0 comes only after the 300 ms collapse, so isRefreshHreader stays true while the
        // header closes.
        new Handler().postDelayed((Runnable) () -> {
            setState(0);
        }, 300L);
    }

    @Override
    public void setState(int state) {
        getVisibleHeight();
        // Repeated states are ignored, so playAnimation runs only on entering state 1. States 0
        // and 2 change nothing but the stored value, so the animation keeps playing until state 3
        // cancels it.
        if (state == mState) {
            return;
        }
        switch (state) {
            case 1:
                mRefreshView.playAnimation();
                break;
            case 3:
                mRefreshView.cancelAnimation();
                break;
        }
        mState = state;
    }

    public void setVisibleHeight(int height) {
        // Negative heights from a large upward drag are clamped to 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }
}
