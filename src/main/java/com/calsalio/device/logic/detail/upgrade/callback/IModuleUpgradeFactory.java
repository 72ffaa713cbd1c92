package com.calsalio.device.logic.detail.upgrade.callback;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;

/**
 * Upgrades the firmware of devices of one module type; P is the presenter that drives the screen.
 */
public interface IModuleUpgradeFactory<P> {
    void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, P presenter);

    void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean);

    void release();
}
