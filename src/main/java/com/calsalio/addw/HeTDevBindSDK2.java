/*
 * Entry point for device binding. The constructor registers each binding module with
 * BindModuleManager, some by class alone and some under numeric keys, and then initializes
 * ClinkModule. Each start method stores the caller's listener in the static
 * BaseBindActivity.devBindListener and launches an activity: the full bind screen, the simple one,
 * or the Wi-Fi info screen for a given product. The listener is one static field, so starting a
 * new bind replaces the listener of any earlier one.
 */
package com.calsalio.addw;

import android.app.Activity;
import android.os.Bundle;

import com.dev.bind.ui.activity.SimpleMainActivity;
import com.dev.bind.ui.activity.WiFiInfoActivity;
import com.dev.bind.ui.base.BaseBindActivity;
import com.dev.bind.ui.module.zigbee.ZigBeeSubDevImpl;
import com.calsalio.addw.bind.HeTApModuleImpl2;
import com.calsalio.addw.ui.NewMainBindActivity;
import com.calsalio.ap.sdk.HoTApModuleImpl;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.basic.utils.AppTools;
import com.calsalio.bind.bean.device.DevProductBean;
import com.calsalio.bind.ble.HeTBle1p8ModuleImpl;
import com.calsalio.bind.ble.HeTBleModuleImpl;
import cn.tortanex.blewifi.TortanexBleWifiModuleImpl;
import com.calsalio.hf.v3.WiFiHanfengV3Impl;
import com.calsalio.hf.v7.WiFiHanFengV7Impl;
import com.calsalio.library.api.bind.DevBindSdk;
import com.calsalio.library.bind.ui.inter.OnDevBindListener;
import com.calsalio.module.BindModuleManager;
import com.calsalio.module.util.Logc;
import com.identity.sdk.ClinkModule;
import com.calsalio.addw.IdentifyModuleImpl;

/**
 * 1.实现配网功能
 */


public class HeTDevBindSDK2 implements DevBindSdk<DeviceBean, DevProductBean> {

    public HeTDevBindSDK2() {
        // registerModuleByClass takes no key, while registerModuleByClassName ties an
        // implementation to a numeric key; one class may serve several keys.
        BindModuleManager.getInstance().registerModuleByClass(HeTApModuleImpl2.class);
        BindModuleManager.getInstance().registerModuleByClass(HoTApModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(3, WiFiHanfengV3Impl.class);
        // 25 + 0 evaluates to 25, so WiFiHanfengV3Impl is registered under keys 3 and 25.
        BindModuleManager.getInstance().registerModuleByClassName(25 + 0, WiFiHanfengV3Impl.class);
        BindModuleManager.getInstance().registerModuleByClassName(11, WiFiHanFengV7Impl.class);
        // 21 + 8 is 29; with 11 and 24, WiFiHanFengV7Impl is registered under three keys.
        BindModuleManager.getInstance().registerModuleByClassName(21 + 8, WiFiHanFengV7Impl.class);
        BindModuleManager.getInstance().registerModuleByClassName(24, WiFiHanFengV7Impl.class);
        // IdentifyModuleImpl is registered under five keys: 12, 21, 120, 56 and 58. Its
        // getClinkModuleId returns 120, which is one of them.
        BindModuleManager.getInstance().registerModuleByClassName(12, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(21, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(120, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(56, IdentifyModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(58, IdentifyModuleImpl.class);

        //bluetooth devices
        BindModuleManager.getInstance().registerModuleByClass(HeTBleModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClassName(16, HeTBleModuleImpl.class);
        // 21 + 10 is 31, so HeTBleModuleImpl is registered by class and also under keys 16 and 31.
        BindModuleManager.getInstance().registerModuleByClassName(21 + 10, HeTBleModuleImpl.class);
        BindModuleManager.getInstance().registerModuleByClass(HeTBle1p8ModuleImpl.class);

        //ble wifi
        BindModuleManager.getInstance().registerModuleByClassName(64, TortanexBleWifiModuleImpl.class);

        //zigbee sub dev
        BindModuleManager.getInstance().registerModuleByClassName(190, ZigBeeSubDevImpl.class);


        // Called only after every module above is registered.
        ClinkModule.init();
        Logc.info("##uu##tortanex.HeTDevBindSDK.HeTDevBindSDK");
    }


    @Override
    public void startBind(Activity activty, OnDevBindListener onDevBindListener) {
        // Static assignment; the launched activities read the listener from this shared field, not
        // from the intent.
        BaseBindActivity.devBindListener = onDevBindListener;
        AppTools.startForwardActivity(activty, NewMainBindActivity.class);
    }

    @Override
    public void startSimpleBind(Activity activty, OnDevBindListener onDevBindListener) {
        BaseBindActivity.devBindListener = onDevBindListener;
        AppTools.startForwardActivity(activty, SimpleMainActivity.class);
    }

    @Override
    public void startBindWithProduct(Activity activty, DevProductBean devProductBean, OnDevBindListener<DeviceBean> onDevBindListener) {
        BaseBindActivity.devBindListener = onDevBindListener;
        Bundle bundle = new Bundle();
        // putSerializable requires the product bean to be Serializable; the bean travels under the
        // key "DevProductBean".
        bundle.putSerializable("DevProductBean", devProductBean);
        AppTools.startForwardActivity(activty, WiFiInfoActivity.class, bundle, false);
    }

}
