/*
 * Connects the shared setting interface to this module's screens, typed with ShareAppBean for
 * share info and DeviceBean for devices. openSetting starts HetSettingActivity and passes it the
 * caller's activity, share info, app flag and device list unchanged. The other entry points write
 * a warning to Logc and return without opening any screen.
 */
package com.calsalio.hetsettingsdk;

import android.app.Activity;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.hetsettingsdk.bean.ShareAppBean;
import com.calsalio.hetsettingsdk.ui.activity.HetSettingActivity;
import com.calsalio.library.setting.SettingInterface;
import com.calsalio.log.Logc;

import java.util.List;

public class SettingSDK implements SettingInterface<ShareAppBean, DeviceBean> {

    @Override
    public void openDeviceList(Activity activity, List<DeviceBean> list, boolean isDevice) {
        Logc.logWarning("NOT IMPLEMENTED!");
    }

    @Override
    public void openDeviceListWithOption(Activity activity, List<DeviceBean> list, boolean isPerson, boolean isAppName) {
        Logc.logWarning("NOT IMPLEMENTED!");
    }

    @Override
    public void openSetting(Activity activity, ShareAppBean shareAppBean, boolean isApp, List<DeviceBean> list) {
        HetSettingActivity.start(activity, shareAppBean, isApp, list);
    }

    @Override
    public void openSettingWithOption(Activity activity, ShareAppBean shareAppBean, boolean isApp, List<DeviceBean> list, boolean isPerson) {
        Logc.logWarning("NOT IMPLEMENTED!");
    }
}
