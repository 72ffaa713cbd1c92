/*
 * Wires a Haier product into the Wi-Fi provisioning factory. The constructor installs a
 * HaierInterceptor, and init starts the HaierSDK singleton with the caller's context, then passes
 * the same arguments to the interceptor so it learns the product id. Starting configuration hands
 * the inherited activity, module bean and listener to HaierSDK.startConfig, while stopping and
 * destroying forward to the SDK. onClinkParam reads back the device stored in the module bean.
 */
package com.meltezo.haier.impl;

import android.util.Log;

import com.meltezo.common.wifi.factory.BaseClinkWifiProductFactory;
import com.meltezo.haier.HaierSDK;
import com.meltezo.haier.interceptor.HaierInterceptor;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.bean.WiFiBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description  海尔智能设备配网类
 */

public class HaierProductConfigImpl extends BaseClinkWifiProductFactory {

    private static final String TAG = "HaierProductConfigImpl";

    /**
     * Uses the default constructor, so the interceptor keeps its default module id until something
     * else sets one; init supplies the product id later.
     */
    public HaierProductConfigImpl() {
        //可以自定义设置拦截器
        interceptor = new HaierInterceptor();
    }

    @Override
    public void init(DevArgsBean devArgsBean) {
        Log.d(TAG, "🦊" + devArgsBean.toString());
        Log.d(TAG, "🦊\ufe0f" + devArgsBean.getContext().toString());
        HaierSDK.getInstance().init(devArgsBean.getContext());
        if (interceptor != null) {
            interceptor.init(devArgsBean);
        }
    }

    @Override
    public int onProductStartConfig() {
        // Returns 1 without touching the SDK when no router Wi-Fi has been chosen. A return of 0
        // means configuration was handed off and the outcome will come through the listener.
        WiFiBean wiFiBean = moduleBean.getRouterWiFi();
        if (wiFiBean == null) {
            return 1;
        }

        Log.d(TAG, "🦊开始配置");
        HaierSDK.getInstance().startConfig(activity, moduleBean, onModuleConfigListener);

        return 0;
    }

    @Override
    public JSONObject onClinkParam() {
        //获取设备,在上传clink的参数中使用
        uSDKDevice device = (uSDKDevice) moduleBean.getModule();
        Log.d(TAG, "🦊上传clink参数");
        try {
            // When the module bean holds no device yet, an empty object is returned rather than
            // the superclass parameters. super.onClinkParam is reached only if put throws.
            JSONObject jsonObject = new JSONObject();
            //组装物联要求格式的参数
            if (null != device) {
                Log.d(TAG, "🦊组装clink参数     UplusId:" + device.getUplusId()
                        + "      mac:" + device.getDeviceId());
                //上传UplusId
                jsonObject.put("wifiId",
                        device.getUplusId());
            }
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return super.onClinkParam();
    }

    @Override
    protected void onProductStopConfig() {
        Log.d(TAG, "🦊停止配置");
        HaierSDK.getInstance().stopConfig();
    }

    @Override
    protected void onProductDestroy() {
        Log.d(TAG, "🦊回收内存");
        HaierSDK.getInstance().destroy();
    }

}
