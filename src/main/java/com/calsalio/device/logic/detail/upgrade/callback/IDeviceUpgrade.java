package com.calsalio.device.logic.detail.upgrade.callback;

/**
 * What the upgrade screen shows of a running firmware upgrade.
 */
public interface IDeviceUpgrade {
    void upgradeProgress(int progress);

    void upgradeSuccess();

    void upgradeFailed(Throwable e);

    /** which module is upgraded (ModuleType) */
    void setUpgradeType(int type);
}
