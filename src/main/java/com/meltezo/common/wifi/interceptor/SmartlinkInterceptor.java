/*
 * Takes over the WiFi input step of device binding and opens the Clink bind guide screen in its
 * place. init stores the product id and a device bean, and onInterceptor checks that the request
 * belongs to this module before launching ClinkBindGuideActivity. That screen reads
 * tortanexDeviceBean and interceptorCallback through their static fields, so init and
 * onInterceptor must both run before it opens. These static fields are shared by all instances,
 * and the most recent call overwrites them.
 */
package com.meltezo.common.wifi.interceptor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltezo.common.ClinkSDK;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.wifi.bean.ClinkWifiConfigBean;
import com.meltezo.common.wifi.ui.ClinkBindGuideActivity;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

public class SmartlinkInterceptor implements Interceptor {
    public static final String TAG = "SmartlinkInterceptor";

    /**
     * Static so ClinkBindGuideActivity can read it without a reference to this interceptor; the
     * last init call decides its value.
     */
    public static DevProductBean tortanexDeviceBean = null;
    /**
     * ClinkBindGuideActivity.onStartBind sends the entered QR code back through this callback.
     */
    public static ArgsInterceptor interceptorCallback;

    private String[] permissions = {Manifest.permission.CAMERA};
    private ClinkWifiConfigBean wifiConfigBean;
    /**
     * Compared with the module id of each incoming WiFiInputParamBean to decide whether this
     * interceptor takes the request.
     */
    private int moduleId;
    private int productId;

    public SmartlinkInterceptor(int moduleid) {
        this.moduleId = moduleid;
    }

    public SmartlinkInterceptor(int moduleid, ClinkWifiConfigBean bean) {
        this.moduleId = moduleid;
        this.wifiConfigBean = bean;
    }

    @Override
    public DevGuideArgsBean getArgs() {
        DevGuideArgsBean args = new DevGuideArgsBean();
        // Bind type is 0 on the public V4 version and 1 otherwise; the WiFi input view is
        // requested in both cases.
        if (ClinkSDK.getInstance().isPublicV4Version()) {
            args.setBindType(0);
        } else {
            args.setBindType(1);
        }
        args.setNeedWiFiInputView(true);
        return args;
    }

    @Override
    public void init(DevArgsBean args) {
        productId = args.getProductId();
        Object deviceBean = args.getDeviceBean();
        // A DevProductBean from the caller is reused as it is. For any other object, or null, a
        // minimal bean with bind type 1 and the product id is built, so the guide screen's null
        // check still passes.
        if (deviceBean instanceof DevProductBean)
            tortanexDeviceBean = (DevProductBean) deviceBean;
        else {
            tortanexDeviceBean = new DevProductBean<>();
            tortanexDeviceBean.setBindType(1);
            tortanexDeviceBean.setProductId(productId);
        }
    }

    @Override
    public boolean onInterceptor(WiFiInputParamBean wiFiInputParamBean, ArgsInterceptor onWiFiInoutActivityCallback) {
        Logc.debug(TAG, "onInterceptor");
        if (wiFiInputParamBean == null) {
            Logc.debug(TAG, "wiFiInputParamBean == null");
            return false;
        }
        if (onWiFiInoutActivityCallback == null) {
            Logc.debug(TAG, "onWiFiInoutActivityCallback == null");
            return false;
        }
        // Stored before the module id check, so a request for another module still replaces the
        // callback.
        interceptorCallback = onWiFiInoutActivityCallback;
        // Returns false when the request is not taken; true is returned only after the guide
        // screen has been started.
        if (moduleId != wiFiInputParamBean.getModuleId()) {
            Logc.debug(TAG, "onInterceptor, moduleId = " + wiFiInputParamBean.getModuleId());
            return false;
        }
        Activity deviceInputWiFiActivity = wiFiInputParamBean.getActivity();
        if (deviceInputWiFiActivity == null) {
            Logc.debug(TAG, "onInterceptor, deviceInputWiFiActivity == null ");
            return false;
        }

        ClinkTempDeviceBean bean = new ClinkTempDeviceBean();
        // Only productId is set here. The guide screen takes the full device bean from
        // tortanexDeviceBean.
        bean.productId = productId;

        Intent intent = new Intent(deviceInputWiFiActivity, ClinkBindGuideActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable requires ClinkTempDeviceBean to be Serializable; the key is
        // "DevProductBean" even though the value is a ClinkTempDeviceBean.
        bundle.putSerializable("DevProductBean",bean);
        intent.putExtras(bundle);
        deviceInputWiFiActivity.startActivity(intent);
        return true;
    }
}
