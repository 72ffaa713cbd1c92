package com.calsalio.slznapp.utils;

import android.view.View;
import android.widget.ViewAnimator;

/** View helpers of the elderly-room screens: show or hide a view, and how a ViewAnimator changes its child. */
public final class SysRes {

    private SysRes() {
    }

    /** VISIBLE when visible, else GONE; a null view is left alone. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** With animate, the animator fades between its children; without, it switches at once. */
    public static void setupViewAnimator(ViewAnimator animator, boolean animate) {
        if (animate) {
            animator.setInAnimation(animator.getContext(), android.R.anim.fade_in);
            animator.setOutAnimation(animator.getContext(), android.R.anim.fade_out);
        } else {
            animator.setInAnimation(null);
            animator.setOutAnimation(null);
        }
    }
}
