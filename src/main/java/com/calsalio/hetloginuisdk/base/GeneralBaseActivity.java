/*
 * Base screen for the login UI that builds its own layout. onCreate sets the content from
 * getLayoutId, stores mContext, binds ButterKnife views, then calls initView and initParams in
 * that order, and onDestroy unbinds. It wraps starts and finish with static animation resources
 * shared by all instances. It shows loading through a registered custom handler or a progress
 * dialog created on first use, posts toasts on the UI thread and throttles clicks.
 */
package com.calsalio.hetloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.calsalio.basic.base.HetBaseActivity;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.hetloginuisdk.R;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class GeneralBaseActivity extends HetBaseActivity implements View
        .OnClickListener {
    /**
     * Static, so values set by startTargetActivityWithAnim are used by all instances until they
     * are set again.
     */
    private static int mStartAnim_In = R.anim.push_in_right;
    private static int mStartAnim_Out = R.anim.push_out_left;
    private static int mFinishAnim_In = R.anim.push_in_left;
    private static int mFinishAnim_Out = R.anim.push_out_right;
    private CustomLoadingDialog mCustomDialog;
    /**
     * 防止快速点击屏蔽掉双击带来的影响 当快速点击时不触发点击事件
     */
    private long mLastClickTime;
    private long mCurrentClickTime;
    /**
     * All four values are replaced, zeros included. overridePendingTransition treats 0 as no
     * animation, so zeros turn the transition off for later launches and finishes. context must be
     * an Activity.
     */
    public static void startTargetActivityWithAnim(Context context, Class<?>
            toCalss, int mStartAnim_In, int
                                                           mStartAnim_Out, int mFinishAnim_In, int mFinishAnim_Out) {
        GeneralBaseActivity.mStartAnim_In = mStartAnim_In;
        GeneralBaseActivity.mStartAnim_Out = mStartAnim_Out;
        GeneralBaseActivity.mFinishAnim_In = mFinishAnim_In;
        GeneralBaseActivity.mFinishAnim_Out = mFinishAnim_Out;
        AppTools.startForwardActivity((Activity) context, toCalss);
    }

    /**
     * 不带动画效果的不带参数的页面跳转
     *
     * @param context
     * @param toCalss
     */
    public static void startTargetActyWithoutAnim(Context context, Class<?>
            toCalss) {
        AppTools.startForwardActivity((Activity) context, toCalss);
    }

    protected CommonTopBar tophead;
    public CommonProgressDialog mLoading;
    /**
     * Set to this in onCreate before binding and initView; the dialog and toast helpers read it.
     */
    public Context mContext;
    private CommonProgressDialog mCommonProgressDialog;


    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow finish() directly to take effect.
        overridePendingTransition(mFinishAnim_In, mFinishAnim_Out);
    }

    /**
     * Layout passed to setContentView at the start of onCreate.
     */
    public abstract int getLayoutId();

    /**
     * 隐藏 dialog
     */
    public void hideLoadingDialog() {

        // If a handler is registered it receives the last custom dialog, which is still null if
        // nothing was shown through it; otherwise the fallback dialog is dismissed unless the
        // activity is finishing.
        if (CommonCusLoadingManager.getInstance().getLoadingHandler() != null) {
            CommonCusLoadingManager.getInstance().getLoadingHandler().hideLoading(mCustomDialog);
        } else {
            if (mCommonProgressDialog != null) {
                if (!isFinishing()) {
                    mCommonProgressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Empty by default; it runs last in onCreate, after the views are bound.
     */
    public void initParams() {

    }

    public void initView() {
        // Runs from onCreate after setContentView, so findViewById can find the top bar; tophead
        // stays null if the layout has none, which is why the helpers check it.
        tophead = (CommonTopBar) findViewById(R.id.tophead);
        if (Build.VERSION.SDK_INT >= 23) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        mCurrentClickTime = System.currentTimeMillis();
        // The window here is 500 ms and restarts at every click, so taps 300 ms apart keep being
        // held back.
        if ((mCurrentClickTime - mLastClickTime) < 500) {         //当点击时间小于这个时间时
            mLastClickTime = mCurrentClickTime;
            return;
        }
        mLastClickTime = mCurrentClickTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind and initView, which look up views in
        // this layout, and mContext is set before any helper that uses it.
        setContentView(getLayoutId());
        mContext = this;
        ButterKnife.bind(this);
        initView();
        initParams();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreate.
        ButterKnife.unbind(this);
    }

    @Override
    protected void onLoginoutListener(String loginout) {
        super.onLoginoutListener(loginout);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created the
        // activity.
        setIntent(intent);
    }

    /**
     * 左侧消息消除掉
     */
    protected void setLeftInVisible() {
        if (null != tophead) {
            tophead.setLeftRedDot(false);
        }
    }

    public void setOnClickListeners(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                // Each element must be non-null, or this call throws NullPointerException.
                view.setOnClickListener(this);
            }
        }
    }

    protected void setRightIcon(int res, View.OnClickListener listener) {
        if (null != tophead) {
            tophead.setRightIcon(res, listener);
        }
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        if (null != tophead) {
            tophead.setRightText(text, listener);
        }
    }

    protected void setTopBarBgWhite() {
        if (null != tophead) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));
            tophead.setTitle("");

            tophead.setLeftIcon(R.drawable.login_topbar_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Only recolors the bar; the title and left icon stay as they are.
     */
    protected void setTopBgWhite() {
        if (null != tophead) {
            tophead.setBackground(ContextCompat.getColor(mContext, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(mContext, R.color.common_login_topbar_text));

        }
    }


    protected void setTopTitle(String title) {
        if (null != tophead) {
            tophead.setTitle(title);
        }
    }

    /**
     * 让左侧图标显示成返回键
     */
    protected void setUpNavigateMode() {
        if (null != tophead) {
            tophead.setUpNavigateMode();
        }
    }

    /**
     * 显示dialog
     */
    public void showLoadingDialog(String message) {

        if (CommonCusLoadingManager.getInstance().getLoadingHandler() != null) {

            // mContext must be an Activity for this cast; the returned dialog is kept for
            // hideLoadingDialog.
            mCustomDialog = (CustomLoadingDialog) CommonCusLoadingManager.getInstance().getLoadingHandler().showLoading((Activity) mContext, message);

        } else {
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new CommonProgressDialog(mContext);
            }
            mCommonProgressDialog.showDialog(message);
        }
    }

    public void showToast(final String msg) {
        // Posted through runOnUiThread so callers on background threads can show a toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.calsalio.ui.sdk.CommonToast.show(mContext, msg);
            }
        });
    }

    /**
     * 启动页面并附带切换动画
     *
     * @param intent
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each start override applies the stored start pair right after the launch, which is when
        // overridePendingTransition takes effect.
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    /**
     * 以 startActivityForResult 启动页面并附带切换动画
     *
     * @param intent
     * @param requestCode 请求码
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }

    @Override
    public void tips(String msg) {
        showToast(msg);
    }

    public void showToast(@StringRes final int msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.calsalio.ui.sdk.CommonToast.show(mContext, getString(msg));
            }
        });
    }

    /**
     * Resource-id form of tips, routed through showToast(int).
     */
    public void tips(@StringRes final int msg) {
        showToast(msg);
    }

    /**
     * 启动页面并附带切换动画
     *
     * @param intent
     * @param options 启动参数
     */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        overridePendingTransition(mStartAnim_In, mStartAnim_Out);
    }


    /**
     * 显示dialog
     */
    public void showLoadingDialog() {

        // Same as showLoadingDialog(String) with an empty message.
        if (CommonCusLoadingManager.getInstance().getLoadingHandler() != null) {

            mCustomDialog = (CustomLoadingDialog) CommonCusLoadingManager.getInstance().getLoadingHandler().showLoading
                    ((Activity) mContext, "");

        } else {
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new CommonProgressDialog(mContext);
            }
            mCommonProgressDialog.showDialog("");
        }
    }
}
