/*
 * Maps an AppBarLayout's vertical offset to EXPANDED, COLLAPSED or IDLE and reports it to
 * subclasses. Each end state is reported once when it is entered, while every offset in between is
 * reported.
 */
package com.calsalio.slznapp.listener;

import com.google.android.material.appbar.AppBarLayout;

//通过offset判断AppBarLayout的折叠状态的监听
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,       //展开状态
        COLLAPSED,      //折叠状态
        IDLE            //中间状态
    }

    private State currentState = State.IDLE;//当前状态


    /**
     * 先判断当前折叠状态，再回调 onStateChanged 做UI处理
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, verticalOffset);
            }
            currentState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, verticalOffset);
            }
            currentState = State.COLLAPSED;
        } else {
            // IDLE is reported on every call, not only on change, so subclasses can follow a
            // partial scroll frame by frame.
            onStateChanged(appBarLayout, State.IDLE, verticalOffset);
            currentState = State.IDLE;
        }
    }

    /**
     * State改变时回调，中间状态下每次偏移变化都会回调
     *
     * @param state          当前state
     * @param verticalOffset verticalOffset
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset);
}
