/*
 * Base fragment mirroring BaseTortaNexActivity: onCreateView wraps the subclass view from initView
 * in a shared layout, obtains the presenter through TUtil.getT and binds it to the host activity
 * and to this fragment as view. It then runs initData and initEvent. Loading dialogs and share
 * tips are delegated to the host, which must be a BaseTortaNexActivity. Launching an activity
 * blocks touches on the host window until the launch fails, the fragment resumes or the fragment
 * is shown again.
 */
package com.calsalio.appliances.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.callback.IShareCallback;
import com.calsalio.appliances.common.manager.ShareManager;
import com.calsalio.basic.base.util.TUtil;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.utils.DateTimeUtils;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.ui.sdk.CommonToast;

import java.net.SocketTimeoutException;

/**
 * MVP版本基类Fragment
 */
public abstract class BaseTortaNexFragment<T extends BaseTortaNexPresenter> extends Fragment
        implements BaseTortaNexView, IShareCallback {
    protected T mPresenter;
    /**
     * Assigned in onCreate by casting the host, so the host must be a BaseTortaNexActivity or
     * ClassCastException follows.
     */
    protected BaseTortaNexActivity mActivity;
    /***
     * 当前视图
     */
    protected View mView;

    protected Bundle savedInstanceState;
    private ShareManager mShareManager;
    /**
     * Set to true when the fragment is hidden; this class never sets it back to false.
     */
    protected boolean cancelPendingActions = false;

    /**
     * Runs from onCreateView, so mActivity from onCreate is already assigned.
     */
    private void initPresenter() {
        if (mPresenter != null) {
            mPresenter.setActivity(mActivity);
            mPresenter.setV(this);
        }
    }

    /**
     * 关闭View
     */
    @Override
    public void close() {
        // Finishes the whole host activity, not just this fragment.
        mActivity.finish();
    }

    /**
     * 处理网络异常错误信息
     *
     * @param errorResult  错误信息
     * @param rx_throwable 异常
     */
    public void handleException(String errorResult, Throwable rx_throwable) {
        // Nothing is shown once detached. A non-null throwable decides the text, either an
        // ApiException's non-empty message or network_error, and errorResult is shown only when
        // the throwable is null; there is no separate timeout text.
        if (getActivity() == null) {
            return;
        }
        if (rx_throwable != null) {
            if (rx_throwable instanceof ApiException && !TextUtils.isEmpty(rx_throwable.getMessage())) {
                CommonToast.showErrorToast(getActivity(), rx_throwable.getMessage());
            } else {
                CommonToast.showErrorToast(getActivity(), getString(R.string.network_error));
            }
        } else
            CommonToast.showErrorToast(getActivity(), errorResult);
    }

    /**
     * 是否需要自定义页面刷新
     */
    public void refresh() {
    }

    /**
     * 关闭加载动画方法
     */
    @Override
    public void hideDialog() {
        // Uses the host's single loading dialog, so fragments and their activity share it; skipped
        // while the host is finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.hideDialog();
        }
    }

    /**
     * 当前Activity是否还是存活状态
     */
    @Override
    public boolean isActive() {
        // Active here means attached to an activity, not merely not destroyed as in
        // BaseTortaNexActivity.
        return isAdded();
    }

    /**
     * Subclasses return true for a ShareManager built on the host activity; the value is read each
     * time onCreateView runs.
     */
    public boolean isNeedShare() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareManager != null) {
            mShareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mActivity = (BaseTortaNexActivity) this.getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_base, container, false);
        LinearLayout mBaseContent = (LinearLayout) parentView.findViewById(R.id.layout);
        // 子Fragment布局
        mView = initView(inflater);
        if (null == mView) {
            throw new IllegalArgumentException(
                    "Fragment should implement initView method and cannot return null");
        }
        mBaseContent.addView(mView);
        // onCreateView runs again when the fragment's view is recreated, and each run calls
        // TUtil.getT again, rebinds the result and repeats initData and initEvent.
        mPresenter = TUtil.getT(this, 0);
        initPresenter();
        if (isNeedShare()) {
            mShareManager = new ShareManager(mActivity);
            mShareManager.setShareCallback(this);
        }

        initData();
        initEvent();

        return parentView;
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    protected abstract View initView(LayoutInflater inflater);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.onDestroy();
        if (mShareManager != null) {
            mShareManager.release();
        }
    }

    /**
     * 是否需要自定义页面刷新
     */
    public void refresh(boolean reLoadData) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing the fragment again clears the touch block set by startActivity.
            requireActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            );
        } else {
            cancelPendingActions = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming lifts the touch block, so returning from the launched activity restores input.
        requireActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
    }

    @Override
    public void onShareCancel(CommonSharePlatform platform, String error) {

    }

    @Override
    public void onShareFailure(CommonSharePlatform platform, String error) {
        // tips belongs to the host, so mActivity must already be set.
        mActivity.tips(error);
    }

    @Override
    public void onShareSuccess(CommonSharePlatform platform, String message) {
        // Unlike the activity's onShareSuccess, no share_success event is posted.
        mActivity.tips(message);
    }

    /**
     * 显示加载动画方法
     */
    @Override
    public void showDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.showDialog();
        }
    }

    @Override
    public void showMessage(int errorCode, String errorMsg) {
        // 该错误码的消息为UTC时间，转换为北京时间显示
        if (errorCode == 100021006)
            errorMsg = DateTimeUtils.utc2BeiJingTime(errorMsg);
        // Relies on mActivity, so onCreate must have run first.
        CommonToast.showToast(mActivity, errorMsg);
    }

    /**
     * 跳转时禁止窗口触摸，跳转失败时恢复；onResume()和显示时会重新恢复触摸。
     */
    @Override
    public void startActivity(Intent intent) {
        // Blocks touches on the host window during the launch; requireActivity throws
        // IllegalStateException if the fragment is detached.
        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        try {
            super.startActivity(intent);
        } catch (Exception exception) {
            // A failed launch restores touch, and the exception is swallowed, so callers see no
            // error.
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void showMessage(Throwable e) {
        // Nothing is shown once detached or for a null throwable; otherwise the ApiException,
        // timeout and network_error order matches the activity's showMessage.
        if (getActivity() == null) {
            return;
        }
        if (e == null) {
            return;
        }
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            CommonToast.showErrorToast(getActivity(), e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            CommonToast.showErrorToast(getActivity(), getString(R.string.request_timeout));
        } else {
            CommonToast.showErrorToast(getActivity(), getString(R.string.network_error));
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        // Same touch block and restore-on-failure as startActivity(Intent), for the variant with
        // options.
        requireActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        );
        try {
            super.startActivity(intent, options);
        } catch (Exception exception) {
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

}
