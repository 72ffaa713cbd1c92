package com.calsalio.hetsmartloginuisdk.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.calsalio.hetsmartloginuisdk.R;
import com.calsalio.ui.sdk.CommonToast;
import com.calsalio.ui.sdk.CommonTopBar;

/**
 * Base of the second login SDK's plain screens: the first SDK's GeneralBaseActivity with the hooks
 * (initViews after the views are found, initData when the screen is filled) and the helpers these screens call,
 * each under the names the screens use.
 */
public abstract class GeneralBaseActivity extends com.calsalio.hetloginuisdk.base.GeneralBaseActivity {

    /** The screen's top bar (layout id tophead), under each name the screens use. */
    protected CommonTopBar titleBar;
    protected CommonTopBar mTopBar;
    protected CommonTopBar mTitleView;
    protected CommonTopBar headerView;
    protected Context context;

    private void bindTopBar() {
        titleBar = mTopBar = mTitleView = headerView = tophead;
        context = this;
    }

    /** Sets up the top bar: white with the back arrow. */
    protected void initTitle() {
        setTopBarWhite();
    }

    protected void initTitleBar() {
        initTitle();
    }

    protected void initTopBar() {
        initTitle();
    }

    private void setTopBarWhite() {
        if (tophead != null) {
            tophead.setBackground(ContextCompat.getColor(this, R.color.common_login_topbar_background));
            tophead.setTitleColor(ContextCompat.getColor(this, R.color.common_login_topbar_text));
            tophead.setLeftIcon(R.drawable.login_topbar_back, v -> finish());
        }
    }

    /** Hides the top bar (screens that draw their own title). */
    protected void hideTitleBar() {
        if (tophead != null) {
            tophead.setVisibility(View.GONE);
        }
    }

    protected void hideHeaderView() {
        hideTitleBar();
    }

    protected void hideTitle() {
        hideTitleBar();
    }

    protected void setTopBarTitle(String title) {
        if (tophead != null) {
            tophead.setTitle(title);
        }
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void showLoading(String message) {
        showLoadingDialog(message);
    }

    public void showProgress() {
        showLoadingDialog();
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    public void showMessage(String msg) {
        CommonToast.show(this, msg);
    }

    public void showTip(String msg) {
        showMessage(msg);
    }

    public void showTip(@StringRes int msg) {
        showMessage(getString(msg));
    }

    public void showTips(@StringRes int msg) {
        showMessage(getString(msg));
    }

    public void showErrorTip(String msg) {
        showMessage(msg);
    }

    public void showErrorTips(String msg) {
        showMessage(msg);
    }

    /** Closes the soft keyboard. */
    public void hideInputMethod() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Makes this screen the click listener of the views. */
    public void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setOnClickListeners(View... views) {
        setClickListeners(views);
    }

    public void setClickViews(View... views) {
        setClickListeners(views);
    }

    public void setClickListener(View... views) {
        setClickListeners(views);
    }

    /** Starts the screen with the slide animation. */
    public static void launchActivity(Activity activity, Class<?> target) {
        startTargetActyWithoutAnim(activity, target);
    }

    public static void openActivity(Activity activity, Class<?> target) {
        launchActivity(activity, target);
    }

    @Override
    public void initView() {
        super.initView();
        bindTopBar();
        initViews();
    }

    /** Finds the screen's views; runs after the top bar is set up. */
    public void initViews() {
    }

    @Override
    public void initParams() {
        initData();
    }

    /** Fills the screen once its views are set up. */
    public void initData() {
    }
}
