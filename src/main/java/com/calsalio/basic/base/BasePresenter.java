package com.calsalio.basic.base;

import android.content.Context;

/**
 * MVP 的逻辑层：持有数据层 mModel 和界面 mView，请求的订阅加入 mRxManage，在 onDestroy 时一起取消。
 *
 * @param <E> 数据层
 * @param <T> 界面
 */
public abstract class BasePresenter<E, T> {

    public Context mContext;
    public E mModel;
    public T mView;
    public RxManage mRxManage = new RxManage();

    public void setVM(T view, E model) {
        this.mView = view;
        this.mModel = model;
        this.onStart();
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * 界面与数据层设置好后调用
     */
    public void onStart() {
    }

    /**
     * 取消全部请求
     */
    public void onDestroy() {
        mRxManage.clear();
        mView = null;
    }
}
