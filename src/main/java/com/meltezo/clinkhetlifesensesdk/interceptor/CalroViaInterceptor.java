/*
 * Decides whether the Wi-Fi input step for module 156 is diverted to serial-number entry. init
 * records the product id and loads the product list from the CalroViaProduct.json asset.
 * onInterceptor looks that product up and, only when its bindType is 0, starts InputSNActivity and
 * returns true. A null argument, another module, a null activity, an unknown product or any other
 * bindType returns false. init must run first, or productId is 0 and the list is null, so nothing
 * is intercepted.
 */
package com.meltezo.clinkhetlifesensesdk.interceptor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.meltezo.clinkhetlifesensesdk.activity.InputSNActivity;
import com.meltezo.clinkhetlifesensesdk.bean.CalroViaProductBean;
import com.meltezo.common.base.ClinkTempDeviceBean;
import com.meltezo.common.base.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.Logc;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.DevGuideArgsBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.calsalio.module.api.interceptor.ArgsInterceptor;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;

import java.util.List;

public class CalroViaInterceptor implements Interceptor {

    public static final String TAG = "CalroViaInterceptor";
    /**
     * Static and overwritten by each call that passes the two null checks, even when the module id
     * then does not match, so it holds the latest callback across instances.
     */
    public static ArgsInterceptor callback;
    private int moduleId = 156;// 插件拦截的模块ID
    private int productId;//用于接收产品ID
    /**
     * Kept once loaded; init reloads it only while it is null or empty.
     */
    List<CalroViaProductBean> productList;//产品列表
    private CalroViaProductBean productBean;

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

        callback = onWiFiInoutActivityCallback;

        if (moduleId != wiFiInputParamBean.getModuleId()) {
            Logc.debug(TAG, "onInterceptor, moduleId = " + wiFiInputParamBean.getModuleId());
            return false;
        }

        Activity deviceInputWiFiActivity = wiFiInputParamBean.getActivity();
        if (deviceInputWiFiActivity == null) {
            Logc.debug(TAG, "onInterceptor, deviceInputWiFiActivity == null ");
            return false;
        }

        // Uses the productId stored by init, not a value from the Wi-Fi input bean.
        productBean = findProductBean(productId);
        if (productBean == null) {
            Logc.warn("contoso productBean is null, productId = "+ productId);
            return false;
        }

        // The temp device bean carries only the product id and is put in the intent under the
        // extra key CalroViaDevProductBean for InputSNActivity.
        if (productBean.getBindType() == 0) {
            ClinkTempDeviceBean clinkTempDeviceBean = new ClinkTempDeviceBean();
            clinkTempDeviceBean.productId = productId;

            Intent intent = new Intent(deviceInputWiFiActivity, InputSNActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("CalroViaDevProductBean", clinkTempDeviceBean);
            intent.putExtras(bundle);
            deviceInputWiFiActivity.startActivity(intent);
            Logc.debug(TAG, "\uD83C\uDE2F\uFE0F\uFE0F\uFE0F\uFE0F\uFE0F");
            return true;
        }

        Logc.debug(TAG, "don't need interceptor");
        return false;
    }


    @Override
    public void init(DevArgsBean devArgsBean) {
        productId = devArgsBean.getProductId();
        Logc.debug(TAG, "CalroVia interceptor init: " + productId);
        // Reads the asset only when no list is held; an empty or missing asset string leaves the
        // list null, and findProductBean then returns null.
        if(productList == null || productList.size() == 0){
            String productListJson = StringUtils.getAssetString("CalroViaProduct.json",devArgsBean.getContext());
            if(!TextUtils.isEmpty(productListJson)){
                // The anonymous TypeToken subclass keeps the List element type so Gson builds
                // CalroViaProductBean entries.
                productList = GsonUtil.getInstance().toObject(productListJson,new TypeToken<List<CalroViaProductBean>>() {}.getType());
            }
        }
    }

    @Override
    public DevGuideArgsBean getArgs() {
        // Always null; this interceptor provides no guide arguments.
        return null;
    }



    /**
     * Linear scan returning the first entry whose productId matches; null when the list is null,
     * empty or has no match, e.g. id 7 against entries 3 and 5 gives null.
     */
    public CalroViaProductBean findProductBean(int productId){
        if(productList == null || productList.size() == 0){
            return null;
        }
        for(CalroViaProductBean customProductBean :productList){
            if(customProductBean.getProductId() == productId){
                return customProductBean;
            }
        }
        return null;
    }
}
