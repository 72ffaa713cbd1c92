/*
 * Drives config and bind for GSM devices along two paths. When ProductData supplies a product
 * factory, config, connect, stop and destroy are handed to it. Otherwise config picks an
 * identifier from the DeviceTempBean args and reports the device as found, and register gathers
 * the network APIs and calls bind(). bind() posts a JSON body keyed on sn, mac or imei to the bind
 * endpoint, and a non-null reply starts getBindState, which retries on the main-thread handler
 * until a DeviceBean arrives or the retry limit is reached. onModuleDestroy and the poll share
 * isDestory and the handler, so destroy stops pending retries.
 */
package com.meltezo.common.gsm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ProductData;
import com.meltezo.common.gsm.interceptor.GSMBaseInterceptor;
import com.google.gson.Gson;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.NetWorkApi;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.api.net.ApiCallback;
import com.calsalio.module.api.qrcode.QrScanApi2;
import com.calsalio.module.bean.BindSucessBean;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.ClinkModuleFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config and bind module for GSM devices.
 */
public class ClinkGSMBaseConfigImpl extends ClinkModuleFactory {

    private static final String TAG = "ClinkDirectBaseConfigImpl";
    /**
     * Read again from ProductData at the start of each lifecycle callback, so a factory set after
     * construction is still picked up; when non-null it takes over the flow.
     */
    private BaseClinkProductFactory factory;
    DeviceTempBean deviceTempBean;
    /**
     * Main-looper handler, so retry lambdas run on the UI thread; onModuleDestroy drops every
     * pending callback on it.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onModuleDestroy and reset by bind(). The poll paths check it so queued
     * polls stop after destroy.
     */
    protected AtomicBoolean isDestory = new AtomicBoolean(false);

    /**
     * Registers the GSM interceptor with ModuleApiService each time an instance is constructed.
     */
    public ClinkGSMBaseConfigImpl() {
        ModuleApiService.registerClass(GSMBaseInterceptor.class);
    }

    @Override
    protected int onModuleStartConfig(Activity context, ModuleBean data) {
        Logc.debug(TAG, "onProductStartConfig");

        // Returns 1 as failure when the data or the permission or QR APIs are absent; 0 means the
        // found callback was sent.
        if (data == null || permissionApi == null || qrScanApi == null) {
            return 1;
        }

        factory = ProductData.getInstance().getFactory();
        if (null != factory) {
            factory.setModuleApi(moduleApi);
            return factory.onModuleConfig(context, data, onModuleConfigListener);
        }

        // The args must be a DeviceTempBean; any other type throws ClassCastException here.
        deviceTempBean = (DeviceTempBean) data.getArgs();
        if (deviceTempBean == null) {
            Logc.error("ERROR: null device args");
            return 1;
        }
        // Identify priority is mac, then imei, then sn, then identifier; for example, a bean with
        // only imei and sn uses imei. If all are empty, identify is left unchanged. bind() uses a
        // different order, with sn first.
        if (!TextUtils.isEmpty(deviceTempBean.mac)) {
            data.setIdentify(deviceTempBean.mac);
        } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
            data.setIdentify(deviceTempBean.imei);
        } else if (!TextUtils.isEmpty(deviceTempBean.sn)) {
            data.setIdentify(deviceTempBean.sn);
        } else if (!TextUtils.isEmpty(deviceTempBean.identifier)) {
            data.setIdentify(deviceTempBean.identifier);
        }
        // Fires even when no identifier was set above.
        onModuleConfigListener.onDeviceFound(data);
        return 0;
    }

    @Override
    protected int onModuleStartRegiter(ModuleBean data) {
        Logc.debug(TAG, "onProductStartBind");
        factory = ProductData.getInstance().getFactory();

        // This cast and null check happen before the factory check, so the args must be a
        // DeviceTempBean even when a factory handles connect.
        deviceTempBean = (DeviceTempBean) data.getArgs();
        if (deviceTempBean == null) {
            Logc.error("ERROR: null device args");
            return 1;
        }
        Logc.debug(TAG, "deviceTempBean=" + new Gson().toJson(deviceTempBean));


        // Fills in missing QR and permission APIs from ModuleApiService, because the config path
        // returns 1 without them.
        if (qrScanApi == null) {
            qrScanApi = ModuleApiService.getInstance(QrScanApi2.class);
        }
        if (permissionApi == null) {
            permissionApi = ModuleApiService.getInstance(com.calsalio.module.api.permission.PermissionApi2.class);
        }

        // The socket and http APIs come only from a moduleApi that is a NetWorkApi; if httpApi
        // stays null, bind() fetches one from ModuleApiService.
        if (moduleApi != null && moduleApi instanceof NetWorkApi) {
            NetWorkApi networkApi = (NetWorkApi) moduleApi;
            socketUdpApi = networkApi.getSocketUdp();
            httpApi = (DeviceBindApi) networkApi.getHttpApi();
            if (httpApi == null) {
                Logc.error("httpApi is null");
            }
        }

        if (null != factory) {
            return factory.onModuleConnect(data, onModuleRegisterListener);
        }
        // Without a factory, bind() returns 0 once the request is sent; the outcome arrives later
        // through onModuleRegisterListener.
        if (null != deviceTempBean) {
            return bind();
        }


        return 1;
    }


    @Override
    protected int getClinkModuleId() {
        return 156;
    }


    @Override
    protected void onModuleStopConfig() {
        factory = ProductData.getInstance().getFactory();
        if (null != factory) {
            factory.onStopConfig();
        }
    }

    @Override
    protected void onModuleDestroy() {
        // The flag is set before callbacks are removed, so a network reply that arrives later sees
        // destroy and posts nothing new.
        isDestory.set(true);
        handler.removeCallbacksAndMessages(null);
        factory = ProductData.getInstance().getFactory();
        if (null != factory) {
            factory.onDestroy();
        }
        // Cleared here; the next lifecycle callback reads ProductData again.
        factory = null;
    }

    /**
     * Static, so every instance shares it. It is reset on each non-null bind reply and incremented
     * before each retry check. With a limit of 10, poll k fails and sets count to k, so there are
     * 10 polls in total with nine 500 ms waits before failure is reported.
     */
    private static int count = 0;

    private final static int GET_BIND_STATE_COUNT = 10;

    private int bind() {
        Logc.v("bind====: onProductStartBind " + new Gson().toJson(deviceTempBean));
        // Clears the destroy flag so a bind started after destroy can poll again.
        isDestory.set(false);
        String identifier = null;
        JSONObject json = null;
        String body = null;
        try {
            json = new JSONObject();
            // The body key priority is sn, then mac, then imei, and the same value also goes into
            // wifiId and deviceId. For example, sn "A1" gives
            // {"sn":"A1","wifiId":"A1","deviceId":"A1"}.
            if (!TextUtils.isEmpty(deviceTempBean.sn)) {
                identifier = deviceTempBean.sn;
                json.put("sn", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.mac)) {
                identifier = deviceTempBean.mac;
                json.put("mac", identifier);
            } else if (!TextUtils.isEmpty(deviceTempBean.imei)) {
                identifier = deviceTempBean.imei;
                json.put("imei", identifier);
            }
            json.put("wifiId", identifier);
            json.put("deviceId", identifier);
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            onModuleRegisterListener.onFailed(1, e);
        }
        if (httpApi == null) {
            httpApi = ModuleApiService.getInstance(DeviceBindApi.class);
        }

        // Effectively final copy so the anonymous callback can capture it.
        String finalIdentifier = identifier;
        httpApi.bindWithParam(String.valueOf(moduleBean.getProductId()), identifier, body, new ApiCallback<BindSucessBean>() {
            @Override
            public void onFailed(int errorCode, Throwable throwable) {
                // The failure is reported as a progress message first, then as failed with the
                // same code.
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onProgress(errorCode, throwable.getMessage());
                }
                if (onModuleRegisterListener != null) {
                    onModuleRegisterListener.onFailed(errorCode, throwable);
                }
            }

            @Override
            public void onResponse(BindSucessBean bindSucessBean) {
                // A null reply fails with code 1 and starts no polling.
                if (null == bindSucessBean) {
                    Logc.info("bind====: bind failed : BindSucessBean is null");
                    Logc.logException(new Throwable("BindSucessBean is null"));
                    onModuleRegisterListener.onFailed(1, new Exception("BindSucessBean is null"));
                    return;
                }
                // Resets the shared counter so this poll sequence starts from zero.
                count = 0;
                Logc.v("bind====: bind success");
                getBindState(bindSucessBean, finalIdentifier);
            }

            @Override
            public void onComplete() {

            }
        });
        return 0;
    }

    // Polls the bind state, retrying every 500 ms up to GET_BIND_STATE_COUNT times
    private void getBindState(BindSucessBean result, String identifier) {
        // Polls with the device id from the bind reply; identifier is only passed on to the
        // retries.
        httpApi.getBindState(result.getDeviceId(), new ApiCallback<DeviceBean>() {
            @Override
            public void onFailed(int errorCode, Throwable throwable) {
                // The flag is checked both before posting and inside the lambda, because destroy
                // can happen during the 500 ms wait.
                if (isDestory.get()) {
                    return;
                }
                handler.postDelayed(() -> {
                    if (isDestory.get()) {
                        return;
                    }
                    if (++count < GET_BIND_STATE_COUNT) {
                        getBindState(result, identifier);
                    } else {
                        Logc.info("bind====: getBindState failed : " + throwable.getMessage());
                        onModuleRegisterListener.onProgress(errorCode, throwable.getMessage());
                        onModuleRegisterListener.onFailed(errorCode, throwable);
                        Logc.logException(throwable);
                    }
                }, 500);
            }

            @Override
            public void onResponse(DeviceBean deviceBean) {
                // A null DeviceBean is retried like a failure on the same counter; its final
                // failure uses code 1 and sends no progress call.
                if (deviceBean == null) {
                    Logc.info(TAG, "onResponse: getBindState return null");
                    if (isDestory.get()) {
                        return;
                    }
                    handler.postDelayed(() -> {
                        if (isDestory.get()) {
                            return;
                        }
                        if (++count < GET_BIND_STATE_COUNT) {
                            getBindState(result, identifier);
                        } else {
                            Logc.info("bind====: getBindState failed : DeviceBean is null");
                            Logc.logException(new Throwable("DeviceBean is null"));
                            onModuleRegisterListener.onFailed(1, new Exception("getBindState is null"));
                        }
                    }, 500);
                    return;
                }
                // A non-null DeviceBean ends polling with success; count is not reset here but at
                // the next bind reply.
                onModuleRegisterListener.onSuccess(deviceBean);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
