package com.calsalio.device.logic.detail.upgrade.callback;

/**
 * What the upgrade screen shows of a running firmware upgrade, and which firmware it upgrades.
 */
public abstract class IDeviceUpgrade {
    /** 0 the main (ROM) firmware, 1 the board (PCB) firmware */
    private int upgradeType;

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public abstract void upgradeProgress(int progress);

    public abstract void upgradeSuccess();

    public abstract void upgradeFailed(Throwable e);
}
