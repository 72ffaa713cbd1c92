/*
 * Sets up the device-binding entry point and starts each binding flow. The constructor registers
 * every bind module implementation with the shared BindModuleManager, initialises ClinkModule, and
 * then logs. Each start method stores the caller's listener in the static
 * BaseBindActivity.devBindListener and then opens the first screen of its flow. The screens it
 * opens read the listener from that static field, so each new start call replaces the listener
 * from the call before it.
 */
package com.dev.bind.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dev.bind.ui.activity.MainBindActivity;
import com.dev.bind.ui.activity.SimpleMainActivity;
import com.dev.bind.ui.activity.WiFiInfoActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.module.zigbee.ZigBeeSubDevImpl;
import com.calsalio.ap.sdk.HoTApModuleImpl;
import com.calsalio.ap.sdk.HeTApModuleImpl;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.ble.HeTBle1p8ModuleImpl;
import com.calsalio.bind.ble.HeTBleModuleImpl;
import cn.tortanex.blewifi.TortanexBleWifiModuleImpl;
import com.calsalio.hf.v3.WiFiHanfengV3Impl;
import com.calsalio.hf.v7.WiFiHanFengV7Impl;
import com.calsalio.library.api.bind.DevBindApi;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.util.Logc;
import com.identity.sdk.ClinkModule;
import com.calsalio.addw.IdentifyModuleImpl;

public class HeTDevBindSDK implements DevBindApi<DeviceBean, DevProductBean> {
    public HeTDevBindSDK() {
        // registerModuleByClass leaves the key to BindModuleManager, while
        // registerModuleByClassName ties the class to the number given. Several numbers map to one
        // implementation: 3 and 25 both resolve to the V3 class, and 11, 29 and 24 all resolve to
        // the V7 class.
        BindModuleManager.getInstance().registerModuleByClass(HeTApModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClass(HoTApModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(3, WiFiHanfengV3Impl.class);
        BindModuleManager.getInstance().registerModuleByClassName(25, WiFiHanfengV3Impl.class);
        BindModuleManager.getInstance().registerModuleByClassName(11, WiFiHanFengV7Impl.class);
        BindModuleManager.getInstance().registerModuleByClassName(29, WiFiHanFengV7Impl.class);
        BindModuleManager.getInstance().registerModuleByClassName(24, WiFiHanFengV7Impl.class);
        BindModuleManager.getInstance().registerModuleByClassName(12, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(21, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(120, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(56, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(58, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClass(HeTBleModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(16, HeTBleModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(31, HeTBleModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClass(HeTBle1p8ModuleImpl.class);
        // ble ap wifi
        BindModuleManager.getInstance().registerModuleByClassName(64, TortanexBleWifiModuleImpl.class);

        BindModuleManager.getInstance().registerModuleByClassName(190, ZigBeeSubDevImpl.class);
        // Runs after all registrations, once for each SDK instance that is constructed.
        ClinkModule.init();


        Logc.info("##uu##tortanex.HeTDevBindSDK.HeTDevBindSDK");
    }

    @Override
    public void startBind(Activity activity, OnDevBindListener listener) {
        // The listener must be stored before the activity starts, because the bind screens read it
        // from this static field and not from the intent.
        BaseBindActivity.devBindListener = listener;
        AppTools.startForwardActivity(activity, MainBindActivity.class);
    }


    @Override
    public void startBindWithBundle(Activity activity, Bundle bundle, OnDevBindListener<DeviceBean> listener) {
        BaseBindActivity.devBindListener = listener;
        // Passes the caller's bundle through unchanged to MainBindActivity.
        AppTools.startForwardActivity(activity, MainBindActivity.class, bundle, false);
    }


    @Override
    public void startSimpleBind(Activity activity, OnDevBindListener listener) {
        BaseBindActivity.devBindListener = listener;
        // Same as startBind, but opens the simpler SimpleMainActivity flow.
        AppTools.startForwardActivity(activity, SimpleMainActivity.class);
    }


    @Override
    public void startBindWithProduct(Activity activity, DevProductBean type, OnDevBindListener<DeviceBean> listener) {
        BaseBindActivity.devBindListener = listener;
        Bundle bundle = new Bundle();
        // The product is sent under the key "DevProductBean", so the receiving screen must read it
        // back under that exact key.
        bundle.putSerializable("DevProductBean", type);

        // Skips the main and simple lists and goes straight to WiFiInfoActivity for the given
        // product.
        AppTools.startForwardActivity(activity, WiFiInfoActivity.class, bundle, false);
    }
}
