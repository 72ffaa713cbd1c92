/*
 * Base presenter holding its view and activity, both set by the base activity or fragment, plus an
 * RxManage that onDestroy clears. checkActive lets callbacks skip work when the view is missing or
 * inactive.
 */
package com.calsalio.appliances.common.base;

import android.app.Activity;

import com.calsalio.basic.base.RxManage;

/**
 * Presenter基类
 */
public abstract class BaseTortaNexPresenter<T extends BaseTortaNexView> {

    public RxManage mRxManage = new RxManage();
    public T mView;
    public Activity activity;

    /**
     * 检测View是否销毁
     */
    public boolean checkActive() {
        // False before setV has run or once the view reports inactive.
        return mView != null && mView.isActive();
    }


    public Activity getActivity() {
        return activity;
    }

    /**
     * Presenter销毁时调用
     */
    public void onDestroy() {
        mRxManage.clear();
    }

    /**
     * 初始化时调用
     */
    public abstract void onStart();

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setV(T v) {
        mView = v;
    }
}
