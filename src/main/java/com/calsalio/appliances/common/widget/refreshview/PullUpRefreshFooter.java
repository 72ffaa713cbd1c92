/*
 * A load-more footer that plays a Lottie animation while loading and takes no space otherwise.
 * setState 0 makes both this view and the inflated child visible and plays the animation. States 1
 * and 2 set both to GONE and cancel the animation, so no gap is left at the end of the list. Any
 * other value only updates the stored state. mState starts at 0, so isLoadingMore is true before
 * setState is ever called.
 */
package com.calsalio.appliances.common.widget.refreshview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.calsalio.appliances.common.R;
import com.calsalio.recyclerview.RefreshFooter;

public class PullUpRefreshFooter extends LinearLayout implements RefreshFooter {

    private View mFooterView;
    private LottieAnimationView mFooterAnimationView;
    private int mState;

    public PullUpRefreshFooter(Context context) {
        super(context);
        initView();
    }

    public PullUpRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PullUpRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PullUpRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Inflated with no parent and then attached by addView below, which gives it this layout's
        // default child params.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pull_up_refresh_footer, null);
        mFooterAnimationView = (LottieAnimationView) mFooterView.findViewById(R.id.pull_up_refresh_anim);
        addView(mFooterView);
    }

    @Override
    public boolean isLoadingMore() {
        // True only while the last state set was 0.
        return mState == 0;
    }

    @Override
    public void setState(int state) {
        mState = state;
        // The state is stored before the switch, so isLoadingMore reflects even values the switch
        // ignores.
        switch (state) {
            case 0:
                setVisibility(VISIBLE);
                mFooterView.setVisibility(VISIBLE);
                mFooterAnimationView.playAnimation();
                break;
            case 1:
            case 2:
                // GONE on both the footer and its child, rather than INVISIBLE, so the footer
                // takes no space in the list.
                setVisibility(GONE);
                mFooterView.setVisibility(GONE);
                mFooterAnimationView.cancelAnimation();
                break;
        }
    }

    @Override
    public View getFooterView() {
        return this;
    }

    /**
     * Progress style and all hint texts are ignored; the footer only shows its animation.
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
