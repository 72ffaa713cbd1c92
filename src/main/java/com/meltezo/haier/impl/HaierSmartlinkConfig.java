/*
 * Binds a Haier device by SmartLink, sending the router SSID and password from the module bean
 * through uSDK Binding. onProductStartConfig starts the bind and returns 0 straight away. Unless
 * the inherited isDestory flag is set, the callback later stores the joined device in the module
 * bean and calls onDeviceFound, or calls onFailed with -1. onProductStopConfig asks Binding to
 * stop SmartLink and only logs the result.
 */
package com.meltezo.haier.impl;

import android.util.Log;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.ModuleType;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.SmartLinkBindInfo;
import com.calsalio.module.bean.WiFiBean;

public class HaierSmartlinkConfig extends BaseClinkProductFactory {

    private static final String TAG = "HaierSmartlinkConfig";

    @Override
    public ModuleType getModuleType() {
        return null;
    }

    @Override
    protected void onProductStopConfig() {
        Log.d(TAG, "🔴停止smartlink");
        // The stop result is only logged; no listener is told whether stopping succeeded.
        Binding.getInstance().stopSmartLink(new IuSDKCallback() {
            @Override
            public void onResult(uSDKErrorConst uSDKErrorConst) {
                Log.d(TAG, "🔴smartlink config stop:" + uSDKErrorConst);
            }
        });
    }

    @Override
    public int onProductStartBind() {
        return 0;
    }

    @Override
    public int onProductStartConfig() {
        // There is no null check here, unlike HaierProductConfigImpl, so a router Wi-Fi must be
        // set before configuration starts or the next line throws.
        final WiFiBean wiFiBean = moduleBean.getRouterWiFi();
        final String ssid = wiFiBean.getSsid();
        final String wifiPass = wiFiBean.getPassword();
        // The password is masked in the log, while the SSID is printed in full.
        Log.d(TAG, "🔴SSID:" + ssid + "   wifiPass:******");
        Log.d(TAG, "🔴开始配置smartlink");
        SmartLinkBindInfo info = new SmartLinkBindInfo.Builder()
                .setCredentials(ssid, wifiPass)
                .setTimeout(60)
                .setFlag(false)
                .build();
        // Progress events are only logged and never reach the listener.
        Binding.getInstance().bindSmartLink(info, new IBindResultCallback<uSDKDevice>() {
            @Override
            public void onProgress(BindProgress bindProgress, String deviceMac, String deviceType) {
                Log.d(TAG, "🔴Process:" + deviceMac + "-" + bindProgress.getStateDescription() + "-" + deviceType);
            }

            @Override
            public void onSuccess(uSDKDevice dev) {
                Log.d(TAG, "🔴" + dev.getDeviceId() + " has joined the network!");
                if (isDestory.get()) {
                    return;
                }
                moduleBean.setModule(dev);
                // Only the identify value is taken from the device id here; the module bean's MAC
                // address is left as it was, unlike the QR code bind.
                moduleBean.setIdentify(dev.getDeviceId());
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onDeviceFound(moduleBean);
                }
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                Log.d(TAG, "🔴" + uSDKError.toString() + "-" + uSDKError.getCode() + "-" + uSDKError.getFailureReason() + "-" + uSDKError.getDescription());
                if (isDestory.get()) {
                    return;
                }
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onFailed(-1, uSDKError.getDescription());
                }
            }
        });
        return 0;
    }

    @Override
    protected void onProductDestroy() {
    }
}
