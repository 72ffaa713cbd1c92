/*
 * Base for download callbacks: each event is forwarded to the IH5DownListener taken from the
 * OnHFiveListener, or built-in dialogs are shown when there is none. Without a listener,
 * onNewVersion shows an update dialog on currentActivity, onStart shows a loading indicator and
 * onComplete hides it. Each of these is posted to the main thread, so they can be called from any
 * thread. onProgress has no built-in display, and setCurrentActivity must be called before
 * onNewVersion for the dialog to appear.
 */
package com.calsalio.h5.sdk.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.h5.base.sdk.R;
import com.calsalio.h5.sdk.bean.JsDeviceVersionBean;
import com.calsalio.library.hfive.IH5DownListener;
import com.calsalio.library.hfive.callback.OnH5UpdateHandle;
import com.calsalio.library.hfive.callback.OnHFiveListener;
import com.calsalio.log.Logc;
import com.calsalio.ui.sdk.BaseAbstractDialog;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

/**
 * SDK对外提供回调接口
 */
public abstract class OnH5DownloadListener {

    protected Context context;
    protected OnHFiveListener onHFiveDownListener;
    protected IH5DownListener downListener;
    private CommonDialog commonDialog;
    /**
     * Kept between onStart and onComplete and cleared on hide, so the next onStart creates a fresh
     * dialog.
     */
    private CommonProgressDialog commonLoadingDialog;
    protected Activity currentActivity;
    /**
     * Handle returned by the custom loading provider, passed back to it in hideLoadingDialog.
     */
    private BaseDialog mCustomDialog;

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public OnH5DownloadListener(OnHFiveListener onHFiveDownListener) {
        this.onHFiveDownListener = onHFiveDownListener;
        this.context = onHFiveDownListener.getContext();
        if(onHFiveDownListener!=null){
            downListener =onHFiveDownListener.getDownListener();
        }
    }

    /**
     * Leaves downListener null, so every event uses the built-in dialogs.
     */
    public OnH5DownloadListener(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 更新
     *
     * @param handle
     * @param deviceVersionBean
     */
    protected void onNewVersion(JsDeviceVersionBean deviceVersionBean, final OnH5UpdateHandle handle) {

        if(downListener !=null){

            // The handle receives currentActivity, possibly null, before it is forwarded with the
            // version bean.
            if (handle != null)
                handle.setActivity(currentActivity);

            downListener.onDownloaded(deviceVersionBean, handle);
        }else{
            // With no activity to host the dialog, the update notice is dropped silently.
            if(currentActivity== null) return;
            Handler handler = new Handler(Looper.getMainLooper());
            final JsDeviceVersionBean bean = deviceVersionBean;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(currentActivity, bean, handle);
                }
            });
        }

    }

    /**
     * 开始下载
     */
    protected void onStart() {

        if(downListener !=null){

            downListener.onDownloadStart();
        }else{
            if (context == null)
                return;
            Logc.info("=========>onStart");

            Handler handler = new Handler(Looper.getMainLooper());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    String msg = context.getString(R.string.common_h5_loading_device_page);
                    // A registered custom loading provider takes precedence, and its showLoading
                    // needs an Activity, so context must be one here. The built-in dialog is
                    // created only when none is held, so repeated onStart calls do not stack
                    // dialogs.
                    if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
                        mCustomDialog = (BaseDialog) CommonCusLoadingManager.getInstance().getCustomLoading()
                                .showLoading((Activity) context, msg);
                    } else {
                        if(commonLoadingDialog == null) {
                            commonLoadingDialog = new CommonProgressDialog(context);
                            commonLoadingDialog.setCancelable(true);
                            commonLoadingDialog.showMessage(msg);
                        }}
                }
            });
        }

    }

    /**
     * 进度
     */
    protected void onProgress(float maxCount) {
        // Progress is only forwarded; without a listener nothing is shown.
        if(downListener !=null){
            downListener.onDownloadProgress(maxCount);
        }
    }

    /**
     * 下载完成
     */
    protected void onComplete() {

        Logc.info("=========>onComplete "+ downListener);
        if(downListener !=null){

            downListener.onDownloadFinish();
        }else{
            hideLoadingDialog();
        }

    }

    private void hideLoadingDialog(){
        //隐藏加载框
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The same provider check as in onStart picks which indicator to hide.
                if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
                    CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(mCustomDialog);
                } else {
                    Logc.info("=========>hideLoadingDialog");
                    if (commonLoadingDialog != null && commonLoadingDialog.isShowing()) {
                        commonLoadingDialog.dismiss();
                        commonLoadingDialog = null;
                    }
                }
            }
        });
    }

    /**
     * 显示更新dialog
     *
     * @param context
     * @param handle
     */
    private void showUpdateDialog(Context context, JsDeviceVersionBean bean, final OnH5UpdateHandle handle) {
        commonDialog = new CommonDialog(context);
        String checkHead = context.getString(R.string.common_h5_has_new_version_title);

        commonDialog.setTitle(checkHead);


        String show_msg = "";
        // Example: a release note of "Fixes" gives the standard message, a newline, then Fixes; an
        // empty note gives the standard message alone.
        if (TextUtils.isEmpty(bean.getReleaseNote())) {
            show_msg = context.getString(R.string.common_h5_has_new_version_message);
        } else {
            show_msg = context.getString(R.string.common_h5_has_new_version_message) + "\n" + bean.getReleaseNote();
        }

        commonDialog.setMessage(show_msg);
        commonDialog.setConfirmText(context.getString(R.string.common_h5_has_new_version_update));
        commonDialog.setCommonDialogCallBack(new BaseAbstractDialog.CommonDialogCallBack() {
            @Override
            public void onCancelClick() {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }

            @Override
            public void onConfirmClick(String... value) {
                // Confirm starts the update through the handle, when one is given, before closing;
                // cancel only closes.
                if (handle != null)
                    handle.update();
                if (commonDialog != null) {
                    commonDialog.dismiss();
                    commonDialog = null;
                }
            }
        });
        commonDialog.show();
    }


}
