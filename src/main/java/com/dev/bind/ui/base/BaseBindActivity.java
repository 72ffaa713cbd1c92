/*
 * Base activity for the bind screens. onCreate reads the selected DevProductBean and subtitle from
 * the launch extras before the parent onCreate runs. initView builds the top bar and then calls
 * the subclass hooks initUI and initData, in that order. The current device is static, so each new
 * bind screen launched with a bean replaces it for all open screens, while a screen launched
 * without one keeps the last. Static methods report bind success or failure to one shared
 * listener, and success is first offered to registered interceptors.
 */
package com.dev.bind.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.dev.bind.ui.R;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.BaseActivity;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ScreenUtils;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.util.LogcIntentService;
import com.calsalio.bind.util.MacAndImeiUtil;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.bind.OnBindInterceptotListaner;
import com.calsalio.module.api.bind.IBindSucessInterceptor;
import com.calsalio.ui.sdk.BaseDialog;
import com.calsalio.ui.sdk.CommonDialog;
import com.calsalio.ui.sdk.CommonProgressDialog;
import com.calsalio.ui.sdk.CommonTopBar;
import com.calsalio.ui.sdk.CustomLoadingDialog;
import com.calsalio.ui.sdk.manager.CommonCusLoadingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 绑定界面基类
 */
public abstract class BaseBindActivity extends BaseActivity {
    /**
     * Extra key under which startActivityWithBean stores the bean and onCreate reads it back.
     */
    public static final String EXTRA_DEV_PRODUCT_BEAN = "DevProductBean";
    public static final String EXTRA_SUB_TITLE = "subTitle";
    /**
     * Tag of the event that notifyBindSucess posts through RxManage, carrying BIND_STATUS_START.
     */
    public static final String RX_EVENT_BIND_STATUS = "rx.event.bind.status";
    public static final int BIND_STATUS_START = 0;
    public static final int BIND_STATUS_DONE = 1;


    /**
     * One static listener shared by all bind screens. Every notify path checks it for null, so
     * with none set, results reach no one.
     */
    public static OnDevBindListener<DeviceBean> devBindListener;
    /**
     * Static, so the last bean received by any bind screen is visible to all of them.
     */
    protected static DevProductBean currentDevice;
    /**** 当前界面 */
    protected BaseBindActivity currentActivity;

    /**
     * Static list without duplicates, filled by addSpecialProductId and read by
     * isCurrentProductSpecial.
     */
    private static final List<Integer> specialProductIds = new ArrayList<>();
    /* 顶部导航 */
    protected CommonTopBar topBar;
    /** 进度条 */
    private CommonProgressDialog loadingDialog;
    /**
     * Handle returned by the custom loading manager, kept so hideLoadingDialog can close that same
     * indicator.
     */
    private CustomLoadingDialog loadingView;
    /** 自定义副标题 */
    protected String subTitle;


    /**
     * 隐藏导航栏左按钮
     */
    protected void hideLeft() {
        if (topBar != null) {
            topBar.hideLeftButton();
        }
    }

    /**
     * Wraps the message in an Exception for the listener. LogcIntentService is then started with
     * the application context, whether or not a listener is set.
     */
    public static void notifyBindFailed(String errMes) {
        if (devBindListener != null) {
            devBindListener.onDevBindFailed(new Exception(errMes));
        }

        LogcIntentService.start(AppDelegate.getAppContext());

    }

    /**
     * Posts the start event first, then asks each registered IBindSucessInterceptor in turn. Only
     * the value returned by the last non-null interceptor counts. For example, with interceptors
     * returning true and then false, the listener is called directly, and the first one's
     * onComplete may call it a second time. If the last returns true, the listener hears of
     * success only through an onComplete callback.
     */
    public static void notifyBindSucess(final DeviceBean deviceBean, final Activity activity) {
        Logc.log("Posting RX_EVENT_BIND_STATUS event");
        RxManage.getInstance().post(RX_EVENT_BIND_STATUS, BIND_STATUS_START);

        /* 拦截绑定成功事件，以最后一个拦截器的结果为准 */
        List<IBindSucessInterceptor> deviceSmartBindInterceptors =
                ModuleApiService.getServices(IBindSucessInterceptor.class);
        boolean interceptored = false;
        if (deviceSmartBindInterceptors != null && !deviceSmartBindInterceptors.isEmpty()) {
            for (IBindSucessInterceptor smartBindInterceptor : deviceSmartBindInterceptors) {
                if (smartBindInterceptor != null) {
                    interceptored =
                            smartBindInterceptor.onBindSucessInterceptor(deviceBean.getModuleId(), activity, new OnBindInterceptotListaner() {
                                @Override
                                public void onComplete(String result) {
                                    if (devBindListener != null) {
                                        devBindListener.onDevBindSucess(deviceBean);
                                    }
                                }
                            });
                }
            }
        }

        if (interceptored) {
            return;
        }

        if (devBindListener != null) {
            devBindListener.onDevBindSucess(deviceBean);
        }
    }

    /**
     * An ID already present is ignored, so repeated registration keeps one entry.
     */
    public static void addSpecialProductId(int productId) {
        if (!specialProductIds.contains(productId)) {
            specialProductIds.add(productId);
        }
    }

    /** 判断当前绑定产品是否为特殊产品 */
    public boolean isCurrentProductSpecial(){
        // Returns false when no device is current.
        return currentDevice == null
                ? false : specialProductIds.contains(currentDevice.getProductId());
    }


    protected boolean isCurrentMacOrImeiBind() {
        return isMacOrImeiBind(currentDevice);
    }

    /** 是否是物理地址绑定 */
    public boolean isMacOrImeiBind(DevProductBean devProductBean){
        // A null bean counts as not a physical-address bind. Otherwise the bind type must be a
        // MAC-or-IMEI type and the module must not be 64, so module 64 with such a type yields
        // false.
        if(devProductBean==null){
            return false;
        }
        boolean isMacOrImei = MacAndImeiUtil.isMacOrImeiType(devProductBean.getBindType());
        // 64的模组特殊处理
        return (isMacOrImei && (devProductBean.getModuleId() != 64))?true:false;
    }

    /**
     * True only when the current device is module 1 and has a non-empty bind code. With no current
     * device the result is false.
     */
    protected boolean needsBindCode() {
        if (currentDevice == null) {
            return false;
        }
        boolean isModuleOne = currentDevice.getModuleId() == 1;
        boolean hasBindCode = !TextUtils.isEmpty(currentDevice.getBindCode());
        return isModuleOne && hasBindCode;
    }

    /**
     * Passes this activity as the context the success interceptors receive.
     */
    public void bindSucess(final DeviceBean deviceBean) {
        notifyBindSucess(deviceBean, this);
    }

    /**
     * to run the runnable on ui thread
     *
     * @param runnable
     */
    protected void runOnMainThread(Runnable runnable) {
        // A new Handler on the main looper is made on each call. The runnable is queued, not run
        // inline, even when the caller is already on the main thread.
        Handler temp = new Handler(Looper.getMainLooper());
        temp.post(runnable);
    }

    /**
     * Builds and shows a centred, message-only dialog and returns it, so the caller can dismiss it
     * later.
     */
    protected CommonDialog showConfirmDialog(String title, String cancelText, String message,
                                             BaseDialog.OnDialogClickListener ldnListener) {
        CommonDialog dlg = new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .setGravity(Gravity.CENTER)
                .setCancelText(cancelText)
                .setTitle(title)
                .setDialogClickListener(ldnListener)
                .setMessage(message).build();
        dlg.show();
        return dlg;
    }

    /**
     * Same centred dialog, but with no title and a fixed cancel text.
     */
    protected CommonDialog showDlg(String message, BaseDialog.OnDialogClickListener ldnListener) {
        CommonDialog dlg = new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .setGravity(Gravity.CENTER)
                .setCancelText("取消")
                .setDialogClickListener(ldnListener)
                .setMessage(message).build();
        dlg.show();
        return dlg;
    }

    /**
     * The bean travels as a Serializable extra under EXTRA_DEV_PRODUCT_BEAN. The started bind
     * screen's onCreate reads it into currentDevice.
     */
    public void startActivityWithBean(Class<?> clazz, DevProductBean deviceBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_DEV_PRODUCT_BEAN, deviceBean);
        AppTools.startForwardActivity(this, clazz, bundle, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These fields are set before super.onCreate, so they are already in place when the
        // parent's creation code runs.
        currentActivity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Serializable deviceObj = bundle.getSerializable(EXTRA_DEV_PRODUCT_BEAN);
            // instanceof already rejects null. Any value that is not a DevProductBean leaves the
            // previous static device in place.
            if (deviceObj != null && deviceObj instanceof DevProductBean) {
                currentDevice = (DevProductBean) deviceObj;
            }
            subTitle = bundle.getString(EXTRA_SUB_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    protected abstract void initUI();

    /**
     * 打开Wifi配置界面
     */
    protected void gotoWiFiSetting() {
        // Above API level 10 this opens the Wi-Fi settings screen, otherwise the general wireless
        // settings screen.
        if (Build.VERSION.SDK_INT > 10) {
            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
        } else {
            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    protected void putString(String key, String avlue) {
        SharePreferencesUtil.putString(this, key, avlue);
    }

    /**
     * Overloads Activity.getString(int) with a String key that reads from shared preferences
     * instead of resources.
     */
    protected String getString(String key) {
        return SharePreferencesUtil.getString(this, key);
    }

    protected abstract void initData();

    public void showLoading(){
        showLoadingDialog(null);
    }

    public void showLoading(String msg){
        showLoadingDialog(msg);
    }

    public void hideLoading() {
        hideLoadingDialog();
    }

    /**
     * A custom loader from CommonCusLoadingManager takes priority. Otherwise one
     * CommonProgressDialog is created lazily and reused, and it shows its default text when
     * content is null or empty.
     */
    public void showLoadingDialog(String content) {
        if (CommonCusLoadingManager.getInstance().getLoading() != null) {
            loadingView = (CustomLoadingDialog) CommonCusLoadingManager.getInstance().getLoading()
                    .showLoading(this, content);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new CommonProgressDialog(mContext);
            }
            if (TextUtils.isEmpty(content)) {
                loadingDialog.show();
            } else {
                loadingDialog.show(content);
            }
        }
    }


    /**
     * Takes the same branch choice as showLoadingDialog. The progress dialog is not dismissed once
     * the activity is finishing.
     */
    public void hideLoadingDialog() {
        if (CommonCusLoadingManager.getInstance().getLoading() != null) {
            CommonCusLoadingManager.getInstance().getLoading().hideLoading(loadingView);
        } else if (loadingDialog != null && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Left-aligned message dialog without a title, with a fixed cancel text and the caller's click
     * handling.
     */
    protected void show(String message, BaseDialog.OnDialogClickListener ldnListener) {
        new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .setGravity(Gravity.LEFT)
                .setTitleVisibility(8)
                .setCancelText("取消")
                .setDialogClickListener(ldnListener)
                .setMessage(message).build().show();
    }

    /**
     * Both buttons finish the current activity, so the screen closes whichever one is pressed.
     */
    protected void show(String message) {
        new CommonDialog.Builder(this)
                .setDialogType(CommonDialog.DialogType.OnlyMes)
                .setGravity(Gravity.CENTER)
                .setTitleVisibility(8)
                .setCancelText("取消")
                .setDialogClickListener(new BaseDialog.OnDialogClickListener() {

                    @Override
                    public void onConfirmClick(String... args) {
                        currentActivity.finish();
                    }

                    @Override
                    public void onCancelClick() {
                        currentActivity.finish();
                    }
                })
                .setMessage(message).build().show();
    }


    @Override
    public void initView() {

        // The top bar is optional. When the layout has no tophead view, the top-bar helpers in
        // this class do nothing.
        topBar = (CommonTopBar) findViewById(R.id.tophead);
        if (topBar != null) {
            topBar.setIsTint(true);
            // By default, the left button closes the screen; setLeftClick can replace this.
            topBar.setLeftClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }

        // From Android M on, the status bar is set up with a different helper.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ScreenUtils.initStatusBarColorTransparent1(this, false);
        } else {
            ScreenUtils.initStatusBarColorTransparent(this, false);
        }

        // initUI runs before initData, and both run after the top bar is looked up, so either can
        // call setTopTitle.
        initUI();

        initData();
    }

    /**
     * The help dialog cannot be cancelled by back press or by touching outside it, so the user
     * must pick a button. The positive button runs the caller's listener.
     */
    public void showPermissionDialog(DialogInterface.OnClickListener listerer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.common_basic_help);
        builder.setMessage(com.dev.bind.ui.R.string.common_basic_string_help_text);
        builder.setNegativeButton(com.dev.bind.ui.R.string.common_basic_quit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(com.dev.bind.ui.R.string.common_basic_settings, listerer);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 设置导航栏右侧图标
     **/
    protected void setRightIcon(int resid, View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setRightIcon(resid, listener);
        }
    }

    protected void setLeftClick(View.OnClickListener listener) {
        if (topBar != null) {
            topBar.setLeftClick(listener);
        }
    }

    protected void setTopTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    /**
     * Forwards the static current device, so the next screen gets whatever bean was set last by
     * any bind screen.
     */
    public void startActivityByDevProBean(final Class<?> cls){
        startActivityWithBean(cls, this.currentDevice);
    }


}
