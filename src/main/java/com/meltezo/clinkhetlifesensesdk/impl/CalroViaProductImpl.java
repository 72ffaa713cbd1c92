/*
 * Drives CalroVia Wi-Fi provisioning for one device. init hands the device arguments to a
 * CalroViaInterceptor, and onProductStartConfig sets up the shared LSWifiConfigManager and starts
 * configuration with the stored router SSID and password. The manager then reports back through
 * onResult, which stops provisioning and forwards success or failure to onModuleConfigListener.
 * onClinkParam builds the deviceId, wifiId and identifier JSON. The wifiId, deviceId and
 * macAddress values are always read from the getInstance() singleton, so they must be set on that
 * instance.
 */
package com.meltezo.clinkhetlifesensesdk.impl;

import android.util.Log;

import com.meltezo.clinkhetlifesensesdk.interceptor.CalroViaInterceptor;
import com.meltezo.common.wifi.factory.BaseClinkWifiProductFactory;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.bean.WiFiBean;
import com.calrovia.wificonfig.LSWifiConfig;
import com.calrovia.wificonfig.LSWifiConfigCode;
import com.calrovia.wificonfig.LSWifiConfigDelegate;
import com.calrovia.wificonfig.LSWifiConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CalroVia Wi-Fi provisioning. The SDK reports each outcome through a(LSWifiConfig,
 * LSWifiConfigCode).
 */
public class CalroViaProductImpl extends BaseClinkWifiProductFactory implements LSWifiConfigDelegate {
    private static final String TAG = "CalroViaImpl";
    private static CalroViaProductImpl instance = null;

    /**
     * Set from outside; every method here reads them through getInstance(), so values set on any
     * other instance are not seen.
     */
    public String wifiId = null;
    public String deviceId = null;
    public String macAddress = null;

    /**
     * Lazily creates the shared instance under a class lock, checking null again inside the lock
     * so a thread that waited does not build a second one.
     */
    public static CalroViaProductImpl getInstance() {
        if (instance == null) {
            synchronized (CalroViaProductImpl.class) {
                if (instance == null) {
                    instance = new CalroViaProductImpl();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, and each instance gets its own CalroViaInterceptor.
     */
    public CalroViaProductImpl() {
        interceptor = new CalroViaInterceptor();
    }

    @Override
    public void init(DevArgsBean clinkDeviceParams) {
        // Both log calls dereference the argument and its context, so a null DevArgsBean or
        // context throws here before the interceptor is initialised.
        Log.d(TAG,"\uD83E\uDD8A"+clinkDeviceParams.toString());
        Log.d(TAG,"\uD83E\uDD8A\uFE0F"+clinkDeviceParams.getContext().toString());
        if (interceptor != null) {
            interceptor.init(clinkDeviceParams);
        }

    }

    @Override
    public int onProductStartConfig() {
        // With no router Wi-Fi stored, returns 1 without touching the SDK; 0 means configuration
        // was started.
        WiFiBean wiFiBean = moduleBean.getRouterWiFi();
        if (wiFiBean == null) {
            return 1;
        }
        Log.d(TAG,"\uD83E\uDD8A开始配置");
        // Timeout, mode and delegate are set before startConfig so the run uses them and its
        // outcome reaches onResult on this object.
        LSWifiConfigManager.getInstance().setTimeout(100);
        LSWifiConfigManager.getInstance().setMode(2);
        LSWifiConfigManager.getInstance().setDelegate(this);
        Log.d(TAG,"\uD83E\uDD8A路由器信息SSID:"+wiFiBean.getSsid());
        // The singleton's deviceId goes to the SDK; if it was never set, null is passed.
        LSWifiConfigManager.getInstance().startConfig(activity, wiFiBean.getSsid(), wiFiBean.getPassword(),getInstance().deviceId);
        return 0;
    }

    @Override
    public JSONObject onClinkParam() {
        Log.d(TAG,"\uD83E\uDD8A上传clink参数");
        try {// 配网成功之后 sdk需要的参数
            /**
             * {
             *       "deviceId":"将被上传到clink的deviceId",
             *       "wifiId":"将被上传到clink的wifiId",
             *       "identifier":"将被上传到clink的identifier，与wifiId相同"
             * }
             */
                JSONObject jsonObject = new JSONObject();
                Log.d(TAG,"\uD83E\uDD8A组装clink参数     wifiId:"+getInstance().wifiId+"      deviceId:"+getInstance().deviceId);
                // Android's JSONObject.put removes the key when the value is null, so an unset
                // deviceId or wifiId yields an object without that key.
                jsonObject.put("deviceId", getInstance().deviceId);
                jsonObject.put("wifiId",getInstance().wifiId);
                jsonObject.put("identifier",getInstance().wifiId);
                Log.d(TAG,"\uD83E\uDD8A正常返回参数");
                return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON throws, the base factory's parameters are returned instead.
            return super.onClinkParam();
        }
    }

    @Override
    protected void onProductStopConfig() {
        Log.d(TAG,"\uD83E\uDD8A停止配置");
        LSWifiConfigManager.getInstance().stopConfig();
    }

    @Override
    protected void onProductDestroy() {
        // Like stopping, destroying only stops the SDK run; wifiId, deviceId and macAddress keep
        // their values.
        Log.d(TAG,"\uD83E\uDD8A回收内存");
        LSWifiConfigManager.getInstance().stopConfig();
    }


    @Override
    public void onResult(LSWifiConfig lsWifiConfig, LSWifiConfigCode code) {
        // Every branch stops the SDK run before notifying, and each failure reports code -1 with a
        // message naming its cause; with no listener the outcome is only logged.
        switch (code) {
            case Error:// 配网错误
                Log.d(TAG,"\uD83E\uDD84:配网错误");
                stopWifiConfig();
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onFailed(-1, "配网错误");
                }
                break;

            case Success:// 配网成功
                Log.d(TAG,"\uD83E\uDD84:配网成功");
                stopWifiConfig();
                if (onModuleConfigListener != null) {
                    // An empty module MAC is filled from the singleton's macAddress, and if that
                    // is empty too, twelve F characters are used, so onDeviceFound always gets a
                    // non-empty MAC; for example, module MAC "" and macAddress null give
                    // FFFFFFFFFFFF.
                    if(moduleBean.getDevMacAddr() == null || moduleBean.getDevMacAddr().length() == 0){
                        Log.d(TAG,"\uD83E\uDD84:moduleBean.getDevMacAddr为null");
                        moduleBean.setDevMacAddr(getInstance().macAddress);//获取设备MAC地址
                        if (moduleBean.getDevMacAddr() == null || moduleBean.getDevMacAddr().length() == 0) {
                            moduleBean.setDevMacAddr("FFFFFFFFFFFF");
                        }
                    }
                    Log.d(TAG,"\uD83E\uDD84:"+moduleBean.toString());
                    onModuleConfigListener.onDeviceFound(moduleBean);
                }
                break;
            case TimeOut:// 配网超时
                Log.d(TAG,"\uD83E\uDD84:配网超时");
                stopWifiConfig();
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onFailed(-1, "配网超时");
                }
                break;
            // Any code other than Error, Success and TimeOut lands here and is reported as a
            // failure.
            default:// 配网异常
                Log.d(TAG,"\uD83E\uDD84:配网异常");
                stopWifiConfig();
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onFailed(-1, "配网异常");
                }
                break;
        }
    }

    private void stopWifiConfig() {
        Log.d(TAG,"\uD83E\uDD84:停止配网");
        LSWifiConfigManager.getInstance().stopConfig();
    }
}
