/*
 * Base screen that creates its presenter and model by reflection from its own type arguments and
 * wires them up before the subclass builds its views. The presenter gets this screen as its
 * context, and receives view and model (which runs its onStart) only when the screen implements
 * BaseView.
 */
package com.calsalio.basic.base;

import android.os.Bundle;

import com.calsalio.basic.base.util.TUtil;

/**
 * MVP 界面基类：按泛型参数创建 Presenter（T）和 Model（E），设置布局 {@link #getLayoutId()}，
 * 再调用 {@link #initView()}。界面实现 BaseView 时把自己和 Model 交给 Presenter。
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends HetBaseActivity {

    public T mPresenter;
    public E mModel;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutId();
        if (layout != 0) {
            setContentView(layout);
        }
        // Either field may be null when the type argument is abstract, an interface or has no
        // no-argument constructor, so subclasses must check before use.
        mPresenter = TUtil.getT(this, 0);
        mModel = TUtil.getT(this, 1);
        if (mPresenter != null) {
            mPresenter.setContext(this);
            if (this instanceof BaseView) {
                mPresenter.setVM(this, mModel);
            }
        }
        initView();
    }

    /**
     * 布局，0 表示由子类自己设置
     */
    public abstract int getLayoutId();

    /**
     * 布局设置后初始化界面
     */
    public abstract void initView();

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
