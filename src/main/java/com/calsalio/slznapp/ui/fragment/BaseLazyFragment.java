/*
 * Base fragment that turns visibility hints and resume/pause into hooks. onLazyLoad runs whenever
 * the user-visible hint is set to true, and onInvisibleLazy runs when it is set to false.
 * onResumeVisible or onPauseVisible run when the fragment resumes or pauses while the hint is
 * true, or when the hint changes while the fragment is resumed. It also owns one lazily created,
 * cancelable ControlLoading dialog that subclasses show and hide.
 */
package com.calsalio.slznapp.ui.fragment;

import androidx.fragment.app.Fragment;

import com.calsalio.appliances.common.widget.refreshview.ControlLoading;

/**
 * 懒加载
 *
 */

public abstract class BaseLazyFragment extends Fragment {
    private ControlLoading loadingDialog;


    /**
     * The dialog is built once and reused, and showing is skipped while the host activity is
     * finishing. getActivity() must be non-null, so call this only while the fragment is attached.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ControlLoading(getActivity());
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);
        }
        if (!getActivity().isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected boolean userVisible;

    protected boolean initialized;

    protected boolean dataLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 标记Fragment是否可见
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }

        // 懒加载
        if (isResumed()) {
            // A hint change before the fragment resumes only sets the flag and calls the
            // visibility hook; onResume dispatches the resume hook later.
            dispatchResumeState(isVisibleToUser);
        }
    }

    /**
     * 当初始化的时候，结合viewpager，背调用的
     */
    protected void onVisible() {
        onLazyLoad();
    }

    protected void onInvisible() {
        onInvisibleLazy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 初始setUserVisibleHint>>onCreate>>onCreateView>>onActivityCreated
        // 如果不用viewpager管理，而是单独放置在某个地方的话，就无法用到setUserVisibleHint()方法，这样就用到这里
        if (getUserVisibleHint()) {
            dispatchResumeState(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            dispatchResumeState(false);
        }
    }

    public void dispatchResumeState(boolean isResume) {
        if (isResume) {
            onResumeVisible();
        } else {
            onPauseVisible();
        }
    }

    protected void onInvisibleLazy() {

    }

    protected abstract void onLazyLoad();

    protected void onResumeVisible() {

    }

    protected void onPauseVisible() {

    }

}
