/*
 * Gives bind-flow screens one helper around their activity for navigation, toasts, loading
 * indicators and bind result notices. Navigation goes through startActivityWithBean, which packs
 * the chosen product into a Bundle. routeToBindPage picks between the WiFi info page and the first
 * instruction page from the interceptor's args. Loading uses the custom loader registered with
 * CommonCusLoadingManager when there is one, else a CommonProgressDialog built on first use, and
 * hideLoading2 checks the same registration to pick which one to close. Most instance methods
 * return quietly when the activity is null.
 */
package com.dev.bind.ui.activity.index;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dev.bind.ui.activity.InstructionActivity;
import com.dev.bind.ui.activity.WiFiInfoActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.DevGuideInterceptor;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public class BindPresenter {

    /**
     * Created on first use by showLoadingDialog and reused after that, so one presenter shows at
     * most one progress dialog.
     */
    private CommonProgressDialog loadingDialog;
    /**
     * Handle returned by the custom loader's showLoading; hideLoading2 hands it back so the loader
     * closes the one it opened.
     */
    private CustomLoadingDialog loadingView;


   protected Activity activity;

    public BindPresenter(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * Bind success notify
     *
     * @param deviceBean
     */
    public void openDeviceBinding(DeviceBean deviceBean) {
        if (activity == null) return;
        BaseBindActivity.notifyBindSucess(deviceBean, activity);
    }

    /**
     * Bind failed notify
     *
     * @param errorMsg
     */
    public static void notifyBindResult(String errorMsg) {
        // Static, so a failure can be reported without an activity or a presenter instance.
        BaseBindActivity.notifyBindFailed(errorMsg);
    }


    /**
     * hide loading
     */
    public void hideLoading2() {
        // The branch must match the one showLoadingDialog took, so the registered custom loader is
        // checked again here.
        if(CommonCusLoadingManager.getInstance().getCustomLoading()!=null){
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(loadingView);
        }else{
            if(loadingDialog != null && activity != null && !activity.isFinishing()){
                loadingDialog.dismiss();
            }
        }

    } /**
     * show loading
     */
    public void showLoading2(String msg) {
         showLoadingDialog(msg);
    }

    /**
     * open first instruction activity
     *
     * @param productBean
     */
    public void openFirstInstruction(DevProductBean productBean) {
        // openFirstInstruction sets 1 and openSecondInstruction sets 2 on the same static field
        // before starting the page, so whichever ran last decides the mode.
        InstructionActivity.bindMode = 1;
        startActivityWithBean(InstructionActivity.class, productBean);
    }

    /**
     * open second instruction activity
     *
     * @param productBean
     */
    public void openSecondInstruction(DevProductBean productBean) {
        InstructionActivity.bindMode = 2;
        startActivityWithBean(InstructionActivity.class, productBean);
    }

    /**
     * route to bind page
     *
     * @param productBean
     * @param netWorkInterceptor
     */
    public void routeToBindPage(DevProductBean productBean, DevGuideInterceptor netWorkInterceptor) {
        // Only args that exist and say no WiFi input is needed skip ahead to the first
        // instruction; a null interceptor or null args both fall through to the WiFi info page.
        if (netWorkInterceptor != null) {
            DevGuideArgsBean args = netWorkInterceptor.getArgs();
            if (args != null && !args.isNeedWiFiInputView()) {
                openFirstInstruction(productBean);
                return;
            }
        }
        startActivityWithBean(WiFiInfoActivity.class, productBean);
    }

    /**
     * start next
     *
     * @param nextActivity
     */
    public void startActivityWithBean(Class<?> nextActivity, DevProductBean productBean) {
        if(activity == null){
            return;
        }
        Bundle bundle = new Bundle();
        // The product goes in under the key "DevProductBean", and a null product is stored as a
        // null entry.
        bundle.putSerializable("DevProductBean", productBean);
        AppTools.startForwardActivity(activity, nextActivity, bundle, false);
    }

    /**
     * close page
     */
    public void closeActivity() {
        // Only activities of the bind flow are closed; any other host activity is left open.
        if(activity instanceof BaseBindActivity){
            activity.finish();
        }
    }


    /**
     * show toast
     */
    public void showToast(final String msg) {
        if (activity == null) return;
        // Posted to the UI thread so callers on background threads can show a toast too.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast mToast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                mToast.setText(msg);
                mToast.show();
            }
        });

    }



    /**
     * is need mac address
     *
     * @param productBean
     * @return
     */
    public boolean needsMacAddress(DevProductBean productBean) {
        if (productBean == null) {
            return false;
        }
        // True only when MacAndImeiUtil.isMacOrImeiType accepts the bind type and the module id is
        // not 64. For example, an accepted bind type with module id 64 gives false.
        return MacAndImeiUtil.isMacOrImeiType(productBean.getBindType())
                && productBean.getModuleId() != 64;
    }


    /**
     * show loading
     */
    public void showLoadingDialog(String msg) {
        if (activity == null) {
            return;
        }

        // A registered custom loader takes over entirely, and the progress dialog is not touched.
        if(CommonCusLoadingManager.getInstance().getCustomLoading()!=null){
            loadingView = (CustomLoadingDialog) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading(activity,msg);
        }else {
            if (loadingDialog == null) {
                loadingDialog = new CommonProgressDialog(activity);
            }

            // A null or empty message shows the dialog as it is; otherwise showMessage supplies
            // the text.
            if (TextUtils.isEmpty(msg)) {
                loadingDialog.show();
            } else {
                loadingDialog.showMessage(msg);
            }
        }
    }


    /**
     * hide loading
     */
    public void dismissLoadingDialog() {
        // Same as hideLoading2, so either name closes whatever showLoadingDialog or showLoading2
        // opened.
        hideLoading2();
    }


}
