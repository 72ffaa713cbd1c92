/*
 * A list footer that shows a spinning RefreshView while more items load and hides itself once
 * loading ends. setState drives it: state 0 cancels any queued hide, shows the footer and starts
 * the spinner. State 1 stops the spinner and, 300 ms later, calls reset, which draws the completed
 * frame and hides the footer after another 300 ms. When the spinner reports its loading time-out,
 * resetDisInvalidate runs on the UI thread. It hands off to the attached XRecyclerView's reset
 * when one was given, and otherwise stops and hides the footer itself.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.recyclerview.RefreshFooter;
import com.calsalio.recyclerview.XRecyclerView;

public class MyRefreshFooter extends LinearLayout implements RefreshFooter {

    private RefreshView mRefreshView;
    private LinearLayout mContainer;
    private XRecyclerView mRecyclerView;
    private int mState;
    /**
     * Every delayed hide goes through this one handler, so state 0 can drop them all with a single
     * removeCallbacksAndMessages call.
     */
    private final Handler mHandler = new Handler();


    public MyRefreshFooter(Context context) {
        super(context);
        initView();
    }

    public void initView() {

        mRefreshView = new RefreshView(getContext());
        // The time-out is raised on the spinner's timer thread, so post moves the handling onto
        // the UI thread before any view is touched.
        mRefreshView.setLoadingTimeOutListener(() -> {
            post(() -> {
                resetDisInvalidate();
            });
        });

        mContainer = new LinearLayout(getContext());
        LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(0, 0, 0, 0);
        setLayoutParams(linearParams);
        setPadding(0, 0, 0, 0);

        mContainer.addView(mRefreshView);
        mContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isLoadingMore() {
        // mState starts at 0, so a fresh footer reports loading until setState is first called
        // with another value.
        return mState == 0;
    }

    public void reset() {
        mRefreshView.refreshComplete();
        // Counted from state 1 this is the second 300 ms step, so the footer goes GONE about 600
        // ms after loading finishes.
        mHandler.postDelayed((Runnable) () -> {
            setVisibility(GONE);
            mRefreshView.reset();
        }, 300L);
    }

    public void resetDisInvalidate() {
        if (mRecyclerView != null) {
            mRecyclerView.reset();
            return;
        }
        mRefreshView.stopAnim();
        mHandler.postDelayed((Runnable) () -> {
            setVisibility(GONE);
            mRefreshView.reset();
        }, 300L);
    }

    @Override
    public void setState(int state) {
        mState = state;
        switch (state) {
            case 0:
                // loading: show and spin
                mHandler.removeCallbacksAndMessages(null);
                setVisibility(VISIBLE);
                mRefreshView.startAnim();
                break;
            case 1:
                // finished: stop and hide after a short delay
                mRefreshView.stopAnim();
                mHandler.postDelayed((Runnable) () -> {
                    reset();
                }, 300L);
                break;
        }
    }

    public MyRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyRefreshFooter(Context context, XRecyclerView recyclerView) {
        super(context);
        initView();
        // Only this constructor sets mRecyclerView, so footers built by the other two always take
        // the self-hiding branch of resetDisInvalidate.
        mRecyclerView = recyclerView;
    }

    @Override
    public View getFooterView() {
        return this;
    }

    /**
     * Progress style and all hint texts are ignored; the footer only ever shows the spinner.
     */
    @Override
    public void setProgressStyle(int style) {

    }

    @Override
    public void setLoadingHint(String hint) {

    }

    @Override
    public void setNoMoreHint(String hint) {

    }

    @Override
    public void setLoadingDoneHint(String hint) {

    }
}
