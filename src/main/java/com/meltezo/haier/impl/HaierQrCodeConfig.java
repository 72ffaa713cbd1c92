/*
 * Binds a Haier device from a scanned or typed QR code string. onProductStartConfig reads the
 * identifier from the DeviceTempBean in the module bean's args, starts a uSDK QR-code bind and
 * returns 0 at once. The outcome arrives later through the callback, which either writes the bound
 * device into the module bean and reports it, or reports a failure, through the inherited
 * listener. The stop, bind and destroy hooks do nothing here.
 */
package com.meltezo.haier.impl;

import android.util.Log;

import com.meltezo.common.base.BaseClinkProductFactory;
import com.meltezo.common.base.DeviceTempBean;
import com.meltezo.common.base.ModuleType;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.QRCodeBindInfo;

/**
 * description  qr码配置默认绑定
 */

public class HaierQrCodeConfig extends BaseClinkProductFactory {

    private static final String TAG = "HaierQrCodeConfig";


    @Override
    public ModuleType getModuleType() {
        return null;
    }

    @Override
    protected void onProductStopConfig() {
    }

    @Override
    public int onProductStartBind() {
        return 0;
    }

    @Override
    public int onProductStartConfig() {
        // The args must be a non-null DeviceTempBean here; otherwise the cast or the field read
        // throws before any bind starts.
        final DeviceTempBean arg = (DeviceTempBean) moduleBean.getArgs();
        final String tmp = arg.identifier;
        Log.d(TAG, "🚼ll-haier qrcode = " + tmp);
        QRCodeBindInfo info = new QRCodeBindInfo.Builder()
                .setQrCode(tmp)
                .setTimeout(30)
                .build();
        Binding.getInstance().bindQrCode(info, new IBindResultCallback<uSDKDevice>() {

            @Override
            public void onProgress(BindProgress bindProgress, String deviceSN, String tId) {
                Log.d(TAG, "🚼ll-QRCode config process : " + deviceSN + "-" + bindProgress.getStateDescription() + "-" + tId);
            }

            @Override
            public void onSuccess(uSDKDevice uSDKDevice) {
                Log.d(TAG, "🚼ll-QRCode config success : " + uSDKDevice.toString());
                // Results that arrive after destruction are dropped, leaving the module bean and
                // listener untouched.
                if (isDestory.get()) {
                    return;
                }
                moduleBean.setModule(uSDKDevice);
                // The device id is used both as the MAC address and as the identify value.
                moduleBean.setDevMacAddr(uSDKDevice.getDeviceId());
                moduleBean.setIdentify(uSDKDevice.getDeviceId());
                if (onModuleConfigListener != null) {
                    onModuleConfigListener.onDeviceFound(moduleBean);
                }
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                Log.d(TAG, "🚼ll-QRCode config failure : " + uSDKError.toString());
                if (isDestory.get()) {
                    return;
                }
                if (onModuleConfigListener != null) {
                    // Every uSDK failure is reported with code -1, so only the description carries
                    // the detail.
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
