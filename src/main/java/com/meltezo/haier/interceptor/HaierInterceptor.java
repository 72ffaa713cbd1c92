/*
 * Decides whether the Wi-Fi input step for a Haier product is replaced by the QR code screen. init
 * records the product id. onInterceptor then checks the input bean, the module id, the activity
 * and the product's bind type from HaierSDK. Only for bind type 0 does it open HaierQrCodeActivity
 * with the product id and return true. The callback it receives is kept in a static field so that
 * HaierQrCodeActivity can hand the entered code back.
 */
package com.meltezo.haier.interceptor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.haier.HaierSDK;
import com.meltezo.haier.bean.HaierProductBean;
import com.meltezo.haier.ui.HaierQrCodeActivity;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

/**
 * description  用户拦截器
 */
public class HaierInterceptor implements Interceptor {

    /**
     * Shared by all instances and overwritten by each onInterceptor call that passes both null
     * checks. HaierQrCodeActivity.bind reads it, so onInterceptor must have run first.
     */
    public static ArgsInterceptor callback;
    public static final String TAG = "HaierInterceptor";
    //模块ID
    private int moduleId = 156;
    private int productId;
    private HaierProductBean productBean;


    public HaierInterceptor() {

    }

    public HaierInterceptor(int moduleId) {
        this.moduleId = moduleId;
    }

    public HaierInterceptor(int moduleId, HaierProductBean productBean) {
        this.moduleId = moduleId;
        this.productBean = productBean;
    }


    private String[] permissions = new String[]{Manifest.permission.CAMERA};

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

        // The callback is stored before the module id check, so even a call that returns false for
        // another module replaces it.
        callback = onWiFiInoutActivityCallback;

        if (moduleId != wiFiInputParamBean.getModuleId()) {
            Logc.debug(TAG, "onInterceptor, moduleId = " + wiFiInputParamBean.getModuleId());
            return false;
        }

        // WiFi输入activity
        final Activity activity = wiFiInputParamBean.getActivity();
        if (activity == null) {
            Logc.debug(TAG, "onInterceptor, deviceInputWiFiActivity == null ");
            return false;
        }

        // Relies on init having set productId; before init runs, it is still 0.
        productBean = HaierSDK.getInstance().findProductById(productId);
        if (productBean == null) {
            Logc.warn("haier productBean is null, productId = " + productId);
            return false;
        }

        // Any bind type other than 0 returns false and leaves the normal Wi-Fi input flow in
        // place.
        if (productBean.getBindType() != 0) {
            Logc.debug(TAG, "don't need interceptor");
            return false;
        }

        /**
         * 参数
         */
        ClinkTempDeviceBean clinkBean = new ClinkTempDeviceBean();
        clinkBean.productId = productId;

        Intent intent = new Intent(activity, HaierQrCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DevProductBean", clinkBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // Returns true only after the QR code activity has been started with the product id in its
        // extras.
        return true;
    }

    @Override
    public void init(DevArgsBean arg) {
        productId = arg.getProductId();
        Logc.debug(TAG, "haier interceptor init: " + productId);
    }

    @Override
    public DevGuideArgsBean getArgs() {
        return null;
    }
}
