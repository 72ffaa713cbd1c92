package com.calsalio.device.logic.detail.upgrade.wifi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;

/**
 * Firmware upgrade of a Wi-Fi module: the device downloads the image itself once the server is told to
 * push it, so the app confirms the upgrade and then asks for the progress every few seconds until the device reports
 * 100 (then it confirms the finished upgrade) or until the
 * screen is released.
 */
public class WiFiModuleUpgrade implements IModuleUpgradeFactory<DeviceDetailPresent> {
    public static final int PROGRESS_INTERVAL = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceDetailPresent present;
    private IDeviceUpgrade deviceUpgrade;
    private Runnable poll;
    private String deviceId;
    private String versionId;

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade deviceUpgrade, DeviceDetailPresent presenter) {
        this.deviceUpgrade = deviceUpgrade;
        this.present = presenter;
        // the presenter's progress reaches the screen through this; at 100 the polling stops and the app confirms
        // the finished upgrade to the server (as the BLE module does), whose answer reports the success
        presenter.setDeviceUpgrade(new IDeviceUpgrade() {
            @Override
            public void upgradeProgress(int progress) {
                deviceUpgrade.upgradeProgress(progress);
                if (progress >= 100 && poll != null) {
                    release();
                    present.firewareConfirmSuccess(deviceId, versionId);
                }
            }

            @Override
            public void upgradeSuccess() {
                deviceUpgrade.upgradeSuccess();
            }

            @Override
            public void upgradeFailed(Throwable e) {
                deviceUpgrade.upgradeFailed(e);
            }
        });
    }

    @Override
    public void startDeviceUpgrade(final DeviceBean deviceBean, final FirmwareUpdateBean firmwareUpdateBean) {
        if (deviceBean == null || firmwareUpdateBean == null) {
            if (deviceUpgrade != null) {
                deviceUpgrade.upgradeFailed(new Exception("no device or firmware"));
            }
            return;
        }
        deviceId = deviceBean.getDeviceId();
        versionId = firmwareUpdateBean.getNewDeviceVersionId();
        present.upgradeWiFiConfirm(deviceId, versionId);
        release();
        poll = new Runnable() {
            @Override
            public void run() {
                present.firewareUpdateProgress(deviceBean.getDeviceId(), firmwareUpdateBean.getNewDeviceVersionId());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        };
        handler.postDelayed(poll, PROGRESS_INTERVAL);
    }

    @Override
    public void release() {
        if (poll != null) {
            handler.removeCallbacks(poll);
            poll = null;
        }
    }
}
