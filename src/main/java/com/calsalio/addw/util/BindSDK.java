/*
 * Connects the bind flow to ModuleConfigSDK in two steps: scan finds a device through the module
 * configuration, and bind registers it. Each step reports through a callback kept in a field.
 * After a successful start, each step runs a thread from BindThreadSDK whose progress arrives in
 * onScanProgress or onBindProgress, and reaching the maximum ends the step with code 4. A start
 * code other than 0 makes the instance idle, reports the code and stops the configuration.
 */
package com.calsalio.addw.util;

import android.app.Activity;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.bind.bean.device.DevAllBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.bean.device.DevTypeIdBean;
import com.calsalio.bind.sdk.ApFitManager;
import com.calsalio.bind.sdk.BindDataSDK;
import com.calsalio.bind.sdk.ModuleConfigSDK;
import com.calsalio.library.bind.sdk.BindApi;
import com.calsalio.library.callback.DataCallback;
import com.calsalio.library.callback.ResultCallback;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.callback.ModuleConfigListener;
import com.calsalio.module.callback.ModuleRegisterListener;
import com.calsalio.module.util.Logc;

import java.util.HashSet;
import java.util.Set;

import rx.functions.Action1;

/**
 * 〈绑定sdk入口〉
 */
public class BindSDK extends BindThreadSDK implements BindApi<ModuleBean, ApiResult<DevAllBean>> {

    /**
     * 回调
     */
    private DataCallback listener;
    /**
     * Set by bind and read by onBindProgress, so bind progress is reported only after bind has
     * been called.
     */
    private ResultCallback bindCallback;
    private ModuleConfigSDK moduleConfig;
    /**
     * 标识是否配网成功
     */
    private boolean scanSucceeded = false;
    private Set<String> seenCodes = new HashSet<String>();

    public BindSDK(){
        super();
        moduleConfig = new ModuleConfigSDK();
        ApFitManager.getInstance().init();
        Logc.trace("##uu##tortanex.BindSDK.BindSDK");
    }

    /**
     * 注册添加设备列表的数据模型类
     */
    public static void registerModelClasses(){
        AppDelegate.addModelClass(
                DevProductBean.class,
                DevTypeIdBean.class,
                DevAllBean.class);
    }


    /**
     * 匹配配置方式
     */
    @Override
    public void scan(Activity activity,
                  final ModuleBean bean, final DataCallback innerListener) {
        // The callbacks read the listener field rather than innerListener, so a later scan call
        // redirects events still arriving from an earlier one.
        this.listener = innerListener;
        scanSucceeded = false;
        seenCodes.clear();
        // The module callbacks map onto DataCallback as written: a found device goes to onData, a
        // failure code to onCode, and a progress state to onFailure.
        int ret = moduleConfig.onModuleScan(activity,
                bean, new ModuleConfigListener() {
                    @Override
                    public void onDeviceFound(Object device) {
                        scanSucceeded = true;
                        if (listener != null) {
                            listener.onData(device);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        scanSucceeded = false;
                        if (listener != null) {
                            listener.onCode(errorCode);
                        }
                    }

                    @Override
                    public void onProgress(int stateCode, String msg) {
                        if (listener != null) {
                            listener.onFailure(stateCode, msg);
                        }
                    }
                });
        if (ret != 0) {
            setIdle();
            if (innerListener != null) {
                innerListener.onCode(ret);
            }
            moduleConfig.stopConfig();
        }else{
            // The scan thread runs at the interval the module configuration reports.
            setScanInterval(moduleConfig.getInterval());
            startScanThread();
        }
    }

    @Override
    public void getDeviceList(Action1<ApiResult<DevAllBean>> onNext, Action1<Throwable> onError) {
        BindDataSDK.getInstance().getAllDevices(onNext, onError);
    }


    @Override
    protected void onBindProgress(float currProgress, float maxProgress) {
        if (bindCallback != null) {
            bindCallback.onProgress(currProgress, maxProgress);
            // For example, 30 of 30 reports state 4 and releases the configuration; the check uses
            // >=, so overshooting the maximum also ends the step.
            if (currProgress >= maxProgress) {
                bindCallback.onState(4);
                moduleConfig.release();
            }
        }
    }

    @Override
    protected void onScanProgress(float currProgress, float maxProgress) {
        if (listener != null) {
            listener.onRange(currProgress, maxProgress);
            // Scan completion only stops the configuration, whereas bind completion releases it.
            if (currProgress >= maxProgress) {
                listener.onCode(4);
                moduleConfig.stopConfig();
            }
        }
    }

    @Override
    public void release() {
        seenCodes.clear();
        releaseThreads();
        if (moduleConfig!=null) {
            moduleConfig.release();
        }
    }

    /**
     * 处理绑定逻辑
     *
     * @param bean        设备对象
     * @param innerResult 处理绑定设备的返回码
     */
    @Override
    public void bind(final ModuleBean bean, final ResultCallback innerResult) {
        // A null bean stops the configuration and idles the instance without calling innerResult,
        // so the caller receives no result or code.
        if (bean == null) {
            Logc.error("bean is null, call moduleConfigSDK.stopConfig() and make BindSDK idle.");
            moduleConfig.stopConfig();
            setIdle();
            return;
        }
        Logc.info("bind = onModuleBind");
        this.bindCallback = innerResult;
        moduleConfig.stopConfig();
        int code = moduleConfig.onModuleBind(bean, new ModuleRegisterListener() {

            @Override
            public void onFailed(int retCode, Throwable e) {
                Logc.info("onRegisterFailed:" + e.getMessage());
                // A failure with code 0 neither idles the instance nor notifies the caller, but
                // the configuration is still released.
                if (retCode != 0) {
                    setIdle();
                    if (innerResult != null) {
                        innerResult.onState(retCode);
                    }
                }
                moduleConfig.release();
            }

            @Override
            public void onSuccess(Object data) {
                Logc.info("onRegisterSucess:" + data.toString());
                if (innerResult != null) {
                    innerResult.onResult(data);
                }
                moduleConfig.release();
            }

            @Override
            public void onProgress(int retCode, String msg) {
                // Intermediate registration progress reaches the caller through onError, as mapped
                // here.
                if (innerResult != null) {
                    innerResult.onError(retCode, msg);
                }
            }
        });
        if (code != 0) {
            setIdle();
            if (innerResult != null) {
                innerResult.onState(code);
            }
            moduleConfig.stopConfig();
        }else{
            startBindThread();
        }
    }

}
