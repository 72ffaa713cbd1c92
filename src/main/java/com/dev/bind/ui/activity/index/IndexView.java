/*
 * Wraps an Activity with UI helpers for a device-binding flow: loading dialogs, toasts, bind
 * failure and success notices, and navigation to follow-up screens that carry a DevProductBean.
 * Loading uses the custom loader from CommonCusLoadingManager when one is registered, otherwise a
 * lazily built CommonProgressDialog, and the handle saved by showLoadingDialog is the one
 * hideLoading2 passes back. The navigation helpers choose between InstructionActivity and
 * WiFiInfoActivity, and set InstructionActivity's static instructionType before starting it.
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
import com.calsalio.module.api.interceptor.IWiFiInputActivityInterceptor;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

public class IndexView {
    protected Activity activity;
    /**
     * Built on the first built-in show and reused afterwards; it stays null while a custom loader
     * is in use.
     */
    private CommonProgressDialog progressDialog;
    /**
     * Handle returned by the custom loader, cast to BaseDialog; each show overwrites it, so only
     * the latest handle is hidden.
     */
    private BaseDialog dialog;

    public IndexView(Activity activity) {
        this.activity = activity;
    }

    public void showLoading2(String msg) {
        showLoadingDialog(msg);
    }

    public void dismissLoading() {
        hideLoading2();
    }

    /**
     * Must take the same branch as showLoadingDialog. When
     * CommonCusLoadingManager.getInstance().getCustomLoading() is non-null, the stored dialog
     * handle goes back to it. Otherwise the built-in dialog is dismissed only while the activity
     * is not finishing.
     */
    public void hideLoading2() {
        if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
            CommonCusLoadingManager.getInstance().getCustomLoading().hideLoading(dialog);
        } else {
            if (progressDialog != null && activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Static, so it needs no activity; failure text goes to BaseBindActivity.notifyBindFailed.
     */
    public static void showMessage(String msg) {
        BaseBindActivity.notifyBindFailed(msg);
    }

    public void showLoadingDialog(String text) {
        if (activity == null) {
            return;
        } else {
            if (CommonCusLoadingManager.getInstance().getCustomLoading() != null) {
                dialog = (BaseDialog) CommonCusLoadingManager.getInstance().getCustomLoading().showLoading(activity, text);
            } else {
                if (progressDialog == null) {
                    progressDialog = new CommonProgressDialog(activity);
                }
                // Null or empty text shows the dialog without a message; any other text is
                // displayed in it.
                if (TextUtils.isEmpty(text)) {
                    progressDialog.show();
                } else {
                    progressDialog.showMessage(text);
                }
            }
        }
    }

    public void finishActivity() {
        // Only a BaseBindActivity host is finished; any other host, or null, stays open.
        if (activity instanceof BaseBindActivity) {
            activity.finish();
        }
    }

    public void showToast(final String text) {
        if (this.activity == null) {
            return;
        }
        // Posted to the UI thread so callers on any thread can use it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            Toast toast = Toast.makeText(activity,text,Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
            }
        });
    }

    public void forwardToActivity(Class<?> cls, DevProductBean item) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Target screens get the product as a Serializable extra under this key; with a null
        // activity, navigation is skipped silently.
        bundle.putSerializable("DevProductBean", item);
        AppTools.startForwardActivity(activity, cls, bundle, false);
    }


    public void showDeviceDetail(DeviceBean deviceBean) {
        if (activity == null) {
            return;
        }
        BaseBindActivity.notifyBindSucess(deviceBean,activity);
    }

    public void openInstructionTypeOne(DevProductBean item) {
        // The field is static, so it is shared by all instances and must be set before the
        // activity starts. Type one serves bind type 2 and interceptors that skip WiFi input.
        InstructionActivity.instructionType=1;
        forwardToActivity(InstructionActivity.class, item);
    }

    public void openInstructionTypeTwo(DevProductBean item) {
        InstructionActivity.instructionType=2;
        forwardToActivity(InstructionActivity.class, item);
    }

    /**
     * Example: an interceptor whose args report isNeedWiFiInputView() false leads to instruction
     * type one. A null interceptor, null args, or args that need WiFi input all lead to
     * WiFiInfoActivity.
     */
    public void routeByInterceptor(DevProductBean item, IWiFiInputActivityInterceptor intr) {
        if (intr != null) {
            DevGuideArgsBean args = intr.getArgs();
            if (args != null && !args.isNeedWiFiInputView()){
                openInstructionTypeOne(item);
                return;
            }
        }
        forwardToActivity(WiFiInfoActivity.class, item);
    }

    /**
     * True when MacAndImeiUtil counts the bind type as MAC or IMEI and the module id is not 64.
     * For bind types 4, 6, 8 and 10, a false result sends handleProductClick to
     * routeByInterceptor.
     */
    public boolean isMacImeiBindable(DevProductBean item) {
        if (item == null) { return false; }
        return (MacAndImeiUtil.isMacOrImeiType(item.getBindType()) && item.getModuleId() != 64);
    }
}
