/*
 * Turns raw AppBarLayout offset callbacks into three states and reports them to subclasses through
 * onStateChanged. EXPANDED and COLLAPSED are reported once on entry, while every offset between
 * them is reported as IDLE.
 */
package com.calsalio.slznapp.ui.listener;

import com.google.android.material.appbar.AppBarLayout;

/**
 * appbar滑动监听器
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Last state seen; it starts as IDLE, so the first fully expanded or collapsed offset is
     * always reported.
     */
    private State state = State.IDLE;

    /**
     * Final so subclasses only see the state callback. For example, with a total scroll range of
     * 300, offset 0 gives EXPANDED once, -150 gives IDLE on every call, and -300 gives COLLAPSED
     * once.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, offset);
            }
            state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, offset);
            }
            state = State.COLLAPSED;
        } else {
            onStateChanged(appBarLayout, State.IDLE, offset);
            state = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state,int offset);
}
