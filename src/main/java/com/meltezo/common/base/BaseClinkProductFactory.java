/*
 * Abstract base for product modules that register a device with the server. It takes the config
 * and register lifecycle callbacks from ClinkModuleFactory and forwards them to abstract product
 * methods. The bind path runs getHetUserId, then bindForCLink, then optionally mappingSerial, then
 * getBindState. getBindState polls every 500 ms up to a retry limit and ends in success or failure
 * on onModuleRegisterListener. These steps share the isDestory flag, the main-thread handler and a
 * static retry counter; onModuleDestroy sets the flag and clears pending retries.
 */
package com.meltezo.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.api.CommonApi;
import com.meltezo.common.api.CommonApiResult;
import com.meltezo.common.api.DetailApi;
import com.meltezo.common.base.product.BaseProduct;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.ToastUtil;
import com.calsalio.h5.sdk.bean.H5PackParamBean;
import com.calsalio.hetloginbizsdk.api.common.HetLoginCommApi;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseClinkProductFactory extends ClinkModuleFactory implements BaseProduct {
    public static final String TAG = "BaseClinkProductFactory";
    /**
     * Set by init from DevArgsBean. A value of 0 means unset, and getProductId then falls back to
     * moduleBean.
     */
    protected int productId = 0;

    /**
     * Bound to the main looper, so the delayed retries in getBindState run on the UI thread.
     * onModuleDestroy removes everything posted to it.
     */
    protected android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
    /**
     * Set to true on destroy and back to false when registration starts. The retry path for a null
     * response checks it both before and after the delay.
     */
    protected AtomicBoolean isDestory = new AtomicBoolean(false);
    protected AtomicBoolean hasPermissions = new AtomicBoolean(true);
    public Context context;

    protected Interceptor interceptor;
    protected ArgsInterceptor wiFiInoutActivityCallback;

    /**
     * Static, so every instance of every subclass shares one counter. It is reset to 0 only on a
     * successful bind response and is incremented before each retry decision.
     */
    private static int count = 0;
    /**
     * Trace from count 0: the first failure makes count 1, which is below 10, so the query is
     * retried. Failures 1 to 9 each retry, and the tenth gives up, for ten queries in total.
     */
    private static final int GET_BIND_STATE_COUNT = 10;

    /**
     * Each failure or null result waits 500 ms on the handler and then queries again. The re-call
     * happens inside a posted runnable, so the stack does not grow with each attempt.
     */
    private void getBindState(final BindSucessBean bindSucessBean, String deviceSerialNumber) {

        httpApi.getBindState(bindSucessBean.getDeviceId(), new ApiCallback<DeviceBean>() {
            @Override
            public void onFailed(int code, final Throwable throwable) {
                handler.postDelayed(() -> {
                    count++;
                    if (count < GET_BIND_STATE_COUNT) {
                        getBindState(bindSucessBean, deviceSerialNumber);
                    } else {
                        // After the last attempt the error goes to the listener twice: first as
                        // progress with the message, then as onFailed.
                        Logc.fail("bind====: getBindState failed : " + throwable.getMessage());
                        onModuleRegisterListener.onProgress(code, throwable.getMessage());
                        onModuleRegisterListener.onFailed(code, throwable);
                        Logc.report(throwable);
                    }
                }, 500);

            }

            @Override
            public void onResponse(DeviceBean deviceBean) {
                // A null bean is treated as not yet bound and retried like a failure. Nothing is
                // scheduled or run once isDestory is set.
                if(deviceBean == null){
                    Logc.warn(TAG, "onResponse: getBindState return null");
                    if (isDestory.get()) {
                        return;
                    }
                    handler.postDelayed(() -> {
                        if (isDestory.get()) {
                            return;
                        }
                        count++;
                        if (count < GET_BIND_STATE_COUNT) {
                            getBindState(bindSucessBean, deviceSerialNumber);
                        } else {
                            Logc.fail("bind====: getBindState failed : DeviceBean is null");
                            Logc.report(new Throwable("DeviceBean is null"));
                            onModuleRegisterListener.onFailed(1, new Exception("getBindState is null"));
                        }
                    }, 500);
                }else{
                    // The subclass hook runs before the listener is told about success.
                    getBindStateSuccessHook();
                    onModuleRegisterListener.onSuccess(deviceBean);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Does nothing by default. Override it to act once the bind is confirmed.
     */
    protected void getBindStateSuccessHook() {

    }


    /**
     * 删除注册信息
     */
    private void deleteDevice(String deviceId) {
        // Unbinds the device on the server without waiting; mappingSerial uses it to undo the bind
        // when the serial mapping fails. Errors are only logged, and only when they carry a
        // message.
        DetailApi.getApi().unbind(deviceId).subscribe(s -> {
            Logc.debug(TAG, "unbind : " + s);
        }, throwable -> {
            if (throwable != null && throwable.getMessage() != null) {
                Logc.error(TAG, throwable);
            }
        });
    }

    /**
     * 如果子类需要定制, 则在绑定之前做一些处理
     */
    protected void bindForCLink(String userId, String deviceSerialNumber) {
        bindForCLink(userId, deviceSerialNumber, false);
    }

    /**
     * 如果子类需要定制, 则在绑定之前做一些处理
     *
     * @param ifSaveDSN          是否需要mapping sn码
     */
    protected void bindForCLink(String userId, String deviceSerialNumber, boolean ifSaveDSN) {
        // Binds with the product id from moduleBean. On success, a BLE module goes straight to
        // getBindState when isNoMacBind is true and through mappingSerial otherwise. Other module
        // types are mapped only when ifSaveDSN is set.
        httpApi.bindWithParam(String.valueOf(moduleBean.getProductId()), userId, deviceSerialNumber, new ApiCallback<BindSucessBean>() {
            @Override
            public void onFailed(int code, Throwable throwable) {
                Logc.fail("bind====: bind failed : " + throwable.getMessage());
                onModuleRegisterListener.onProgress(code, throwable.getMessage());
                onModuleRegisterListener.onFailed(code, throwable);
                Logc.report(throwable);
            }

            @Override
            public void onResponse(BindSucessBean bindSucessBean) {
                if (null == bindSucessBean) {
                    Logc.fail("bind====: bind failed : BindSucessBean is null");
                    Logc.report(new Throwable("BindSucessBean is null"));
                    onModuleRegisterListener.onFailed(1, new Exception("BindSucessBean is null"));
                } else {
                    // Resetting the shared counter gives the getBindState run that follows its
                    // full number of attempts.
                    count = 0;
                    if (getModuleType() == ModuleType.BLE) {
                        if (isNoMacBind()) {
                            Logc.info("bind====: bind success");
                            getBindState(bindSucessBean, userId);
                        } else {
                            mappingSerial(bindSucessBean, userId);
                        }
                    } else if (ifSaveDSN) {
                        mappingSerial(bindSucessBean, userId);
                    } else {
                        Logc.info("bind====: bind success");
                        getBindState(bindSucessBean, userId);
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 写入wifiId和deviceId，优先使用onClinkParam中的值
     */
    public void fillDeviceId(JSONObject jsonObject, String deviceId) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // Values from onClinkParam override deviceId one key at a time. Example: clinkParam
        // {"wifiId":"w1"} with deviceId "d1" yields wifiId "w1" and deviceId "d1". The default
        // onClinkParam returns null, so both keys get deviceId.
        JSONObject clinkParam = onClinkParam();
        if (clinkParam != null) {
            if (clinkParam.has("wifiId")) {
                jsonObject.put("wifiId", clinkParam.get("wifiId"));
            } else {
                jsonObject.put("wifiId", deviceId);
            }
            if (clinkParam.has("deviceId")) {
                jsonObject.put("deviceId", clinkParam.get("deviceId"));
            } else {
                jsonObject.put("deviceId", deviceId);
            }
        } else {
            jsonObject.put("wifiId", deviceId);
            jsonObject.put("deviceId", deviceId);
        }
    }

    /**
     * mapping sn 码
     */
    protected void mappingSerial(BindSucessBean bindSucessBean, String deviceSerialNumber) {
        String deviceId = bindSucessBean.getDeviceId();
        // A successful result moves on to getBindState. A failed result or a stream error unbinds
        // the device again and reports -1.
        CommonApi.getInstance().mappingSerial(deviceId, deviceSerialNumber).subscribe(commonApiResult -> {
            if (commonApiResult.isSuccess()) {
                Logc.info("bind====: mappingSerial success");
                getBindState(bindSucessBean, deviceSerialNumber);
            } else {
                Logc.fail("bind====: save mac failed");
                Logc.report(new Throwable("bind====: save mac failed"));
                deleteDevice(deviceId);
                // The throwable is null here, so listeners cannot assume that onFailed always
                // carries a cause.
                onModuleRegisterListener.onFailed(-1, null);
            }
        }, throwable -> {
            throwable.printStackTrace();
            Logc.fail("bind====: bind save mac failed");
            Logc.report(new Throwable("bind====: save mac failed"));
            deleteDevice(deviceId);
            onModuleRegisterListener.onFailed(-1, throwable);
        });
    }


    /**
     * Fetches the logged-in user, derives a bind user id from it and starts bindForCLink. Every
     * failure branch reports -1 to the listener, and most also show a toast.
     */
    protected void getHetUserId() {
        HetLoginCommApi loginCommApi = new HetLoginCommApi(activity);
        loginCommApi.getUserInfo().subscribe(apiResult -> {
            String deviceSerialNumber = null;

            if (apiResult != null && apiResult.isOk()) {
                Logc.debug(TAG, "get user info success");
                HetUserInfoBean hetUserInfoBean = apiResult.getData();

                if (null != hetUserInfoBean) {
                    String uerId = hetUserInfoBean.getUserId();
                    if (!TextUtils.isEmpty(uerId)) {
                        // Keeps the first 20 characters of the user id and appends productId.
                        // Example: a user id whose first 20 characters are "0123456789abcdefghij",
                        // with productId 1234, gives "0123456789abcdefghij1234".
                        String userId = uerId.substring(0, 20) + productId;
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The value passed on as the serial is the JSON string
                            // {"deviceSerialNumber":""}, not a bare serial.
                            jsonObject.put("deviceSerialNumber", "");
                            deviceSerialNumber = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 子类需要定制，则在bind之前进行定制
                        bindForCLink(userId, deviceSerialNumber);
                    } else {
                        onModuleRegisterListener.onFailed(-1, null);
                        Logc.fail("bind====: get userId failed, uerId is null");
                        Logc.report(new Throwable("get userId failed, uerId is null"));
                        ToastUtil.showShortToast(activity, "获取Clife用户失败,用户Id为空");
                    }
                } else {
                    onModuleRegisterListener.onFailed(-1, null);
                    Logc.fail("bind====: get userId failed : hetUserInfoBean == null");
                    Logc.report(new Throwable("get userId failed, hetUserInfoBean == null"));
                    ToastUtil.showShortToast(activity, "获取Clife用户失败,用户数据为空");
                }
                // Without this return, the ok branch would fall through into the generic failure
                // below, which is meant only for a null or not-ok result.
                return;
            }
            Logc.fail("bind====: get userId failed");
            Logc.report(new Throwable("get userId failed"));
            onModuleRegisterListener.onFailed(-1, null);
        }, throwable -> {
            ToastUtil.showShortToast(activity, "获取Clife用户失败, error" + throwable.getMessage());
            Logc.fail("bind====: throwable:" + throwable.getMessage());
            onModuleRegisterListener.onFailed(-1, throwable);
            Logc.report(throwable);
        });
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    /**
     * 是否需要自定义页面
     */
    public boolean isNeedCustomPage() {
        // Returns false by default, meaning no custom page.
        return false;
    }

    /**
     * 蓝牙有可能需要和设备绑定获取并后续使用的参数
     */
    public JSONObject onClinkParam() {
        // Returns null by default; fillDeviceId then writes deviceId for both keys.
        return null;
    }

    @Override
    protected void onModuleStopConfig() {
        onProductStopConfig();
    }

    /**
     * 停止配置动作
     */
    protected abstract void onProductStopConfig();

    /**
     * 获取productId
     */
    @Override
    public int getProductId() {
        // A product id set by init takes priority. Otherwise moduleBean's id is used, or 0 when
        // there is no moduleBean.
        if (productId != 0) {
            return productId;
        }
        return moduleBean != null ? moduleBean.getProductId() : 0;
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean reg_moduleBean) {
        // Returns 1 without starting when no register listener is set. Clearing isDestory here
        // lets retries run again after an earlier destroy.
        if (null == onModuleRegisterListener) {
            return 1;
        }
        isDestory.set(false);
        return onProductStartBind();
    }

    @Override
    protected void onModuleDestroy() {
        isDestory.set(true);
        // Passing a null token removes every pending callback and message, which cancels any
        // scheduled getBindState retry.
        handler.removeCallbacksAndMessages(null);
        onProductDestroy();
    }

    @Override
    protected int onModuleStartConfig(Activity activity, ModuleBean moduleBean) {
        Logc.debug(TAG, "onModuleStartConfig");
        if (null == onModuleConfigListener) {
            return 1;
        }
        // Config starts only when the config listener, the permission API and the QR scan API are
        // all present; otherwise it returns 1.
        if (null != permissionApi && null != qrScanApi) {
            return onProductStartConfig();
        }
        return 1;
    }

    public void init(DevArgsBean devArgsBean) {
        this.productId = devArgsBean.getProductId();
    }

    /**
     * 是否和蓝牙绑定一致没有mac地址绑定
     * 默认没有绑定
     * 需要绑定true
     */
    public boolean isNoMacBind() {
        // The default false sends BLE binds through mappingSerial; returning true skips the
        // mapping.
        return false;
    }

    public DevGuideArgsBean getArgs() {
        // When the interceptor supplies its own args, those are used. Otherwise defaults are
        // built: bind type 0 for the public V4 version and 1 otherwise, plus a module id and Wi-Fi
        // input flag chosen by module type. A type outside the four listed leaves both unset.
        if (null == interceptor) {
            return null;
        }
        DevGuideArgsBean wiFiInputParamBean = interceptor.getArgs();
        if (wiFiInputParamBean != null) {
            return wiFiInputParamBean;
        }
        wiFiInputParamBean = new DevGuideArgsBean();
        ModuleType moduleType = getModuleType();
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            wiFiInputParamBean.setBindType(0);
        } else {
            wiFiInputParamBean.setBindType(1);
        }
        if (moduleType == ModuleType.WIFI) {
            wiFiInputParamBean.setModuleId(156);
            wiFiInputParamBean.setNeedWiFiInputView(true);
        } else if (moduleType == ModuleType.BLE) {
            wiFiInputParamBean.setModuleId(158);
            wiFiInputParamBean.setNeedWiFiInputView(false);
        } else if (moduleType == ModuleType.GSM) {
            wiFiInputParamBean.setModuleId(159);
            wiFiInputParamBean.setNeedWiFiInputView(false);
        }else if (moduleType == ModuleType.DIRECT) {
            wiFiInputParamBean.setModuleId(160);
            wiFiInputParamBean.setNeedWiFiInputView(false);
        }
        return wiFiInputParamBean;
    }

    /**
     * 获取clink模块
     */
    @Override
    public int getClinkModuleId() {
        // Uses the same type-to-id mapping as getArgs. Any other type, including null, falls back
        // to 156.
        ModuleType moduleType = getModuleType();
        if (moduleType == ModuleType.WIFI) {
            return 156;
        } else if (moduleType == ModuleType.BLE) {
            return 158;
        } else if (moduleType == ModuleType.GSM) {
            return 159;
        }else if (moduleType == ModuleType.DIRECT) {
            return 160;
        }
        return 156;
    }

    /**
     * 获取当前是使用的哪种方式进行绑定
     */
    public abstract ModuleType getModuleType();

    /**
     * 进行clink相关配置后，正式开始配置
     */
    public abstract int onProductStartConfig();

    /**
     * 产品相关的开始绑定，包括绑定前的处理，回调
     */
    public abstract int onProductStartBind();

    /**
     * 停止回调，销毁页面时执行
     */
    protected abstract void onProductDestroy();

    /**
     * 透传信息
     */
    public boolean onInterceptor(WiFiInputParamBean it, ArgsInterceptor callback) {
        // Returns false without storing the callback when there is no interceptor or the param is
        // null. Otherwise it keeps the callback in wiFiInoutActivityCallback and returns the
        // interceptor's answer.
        if (null == interceptor) {
            return false;
        }
        if (it == null) {
            Logc.warn(TAG, "onInterceptor: wiFiInputParamBean is null");
            return false;
        }
        this.wiFiInoutActivityCallback = callback;
        return interceptor.onInterceptor(it, callback);
    }

    /**
     * Does nothing by default.
     */
    public void startPage(Context context,H5PackParamBean bean) {
    }
}
