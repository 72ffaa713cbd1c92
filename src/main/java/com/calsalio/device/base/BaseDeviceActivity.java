/*
 * Provides a base screen for the device pages. initView finds the shared top bar, makes its left
 * button close the screen and sets a transparent status bar. The title and right-side helpers
 * silently do nothing when the layout has no R.id.tophead. Loading feedback goes to a custom
 * loader registered with CommonCusLoadingManager when there is one. Otherwise it falls back to one
 * lazily created CommonProgressDialog that is reused and dismissed on destroy. Subclasses that
 * override initView must call super first so that tophead is set before the helpers run.
 */
package com.calsalio.device.base;

import android.app.Activity;
import android.view.View;

import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.base.BaseModel;
import com.calsalio.basic.base.BasePresenter;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.device.ui.R;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public abstract class BaseDeviceActivity<T extends BasePresenter, E extends BaseModel> extends BaseActivity<T, E> {
    protected CommonTopBar tophead;
    private CustomLoadingDialog mCustomDialog;
    private CommonProgressDialog mCommonProgressDialog;


    @Override
    public void initView() {
        tophead = (CommonTopBar)findViewById(R.id.tophead);
        if(null!=tophead){
            // The top bar's left button always closes this screen.
            tophead.setLeftClick(view -> closeActivity());
        }
        ScreenUtils.initStatusBarColorTransparent1(this,false);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a still-showing dialog from outliving its
        // window.
        if (null != mCommonProgressDialog) {
            mCommonProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void showLoadingDialog(String msg) {
        if (CommonCusLoadingManager.getInstance().getCusLoading() != null) {
            // The returned dialog is kept so hideLoadingDialog can hand the same one back to the
            // custom loader.
            mCustomDialog = (CustomLoadingDialog) CommonCusLoadingManager.getInstance().getCusLoading().showLoading((Activity) mContext, msg);
        } else {
            // The fallback dialog is created once and reused by later calls.
            if (mCommonProgressDialog == null) {
                mCommonProgressDialog = new CommonProgressDialog(mContext);
            }
            mCommonProgressDialog.show(msg);
        }
    }

    public void hideLoadingDialog() {
        // This takes the same branch as showLoadingDialog only if the registered custom loader has
        // not changed between the two calls.
        if (CommonCusLoadingManager.getInstance().getCusLoading() != null) {
            CommonCusLoadingManager.getInstance().getCusLoading().hideLoading(mCustomDialog);
        } else {
            // Dismissal is skipped once the screen is finishing; onDestroy dismisses the dialog
            // then.
            if (null != mCommonProgressDialog && !isFinishing()) {
                mCommonProgressDialog.dismiss();
            }
        }
    }

    protected void setLeftInVisible(){
        if(null!=tophead){
            // This only turns off the red dot on the left button and leaves the button itself
            // visible.
            tophead.setLeftRedDot(false);
        }
    }

    protected void setTopTitle(String name){
        if(null!=tophead){
            tophead.setTitle(name);
        }
    }

    protected void setRightText(String textView, View.OnClickListener onClickListener){
        if(null!=tophead){
            tophead.setRightText(textView,onClickListener);
        }
    }

    protected void setRightIcon(int resourcesId, View.OnClickListener onClickListener){
        if(null!=tophead){
            tophead.setRightIcon(resourcesId,onClickListener);
        }
    }

    /**
     * Opens another screen with the given extras.
     */
    public void jumpToTarget(Class<?> target, android.os.Bundle bundle) {
        android.content.Intent intent = new android.content.Intent(this, target);
        // A null bundle starts the target screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Hides the soft keyboard if it is showing for this screen.
     */
    public void hideInputMethod() {
        View focus = getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is done.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
