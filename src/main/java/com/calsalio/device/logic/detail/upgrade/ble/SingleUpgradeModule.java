/*
 * Upgrades one image: it downloads the file, hands the file and the target Bluetooth device to an
 * OtaManager, then asks the server to confirm the new version. Calls run in this order:
 * startDeviceUpgrade, download, upgrade posted on the handler, generateManager after a delay, then
 * startOta, which calls h with this module after a further delay. The onProgress, onCompleted and
 * onError overrides report through deviceUpgrade. initUiUpgrade must run before
 * startDeviceUpgrade, because the callback and presenter it stores are checked there. The manager
 * instance comes from the RomUpdateConfig given to the constructor.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.basic.data.api.utils.Api;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailContract;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.a.a_2;
import com.calsalio.hetbleotasdk.manager.OtaManager;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.hetcsrupgrade1024a06sdk.gaiaotau.Csr1024a06Manager;
import com.calsalio.log.Logc;

import java.io.File;

import rx.functions.Action1;

public class SingleUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent>, a_2 {


    private com.calsalio.hetbleotasdk.manager.a_2 currentOtaManager;
    String deviceId;
    /**
     * Sent with deviceId in the server confirmation; its value is chosen by getDeviceVersionId.
     */
    String deviceVersionId;

    /**
     * Bound to the looper of the thread that constructs the module. Every delayed step, and the
     * upgrade posted after download, runs on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private DeviceDetailPresent present;
    private String mac;
    private BluetoothDevice bluetoothDevice;
    private IDeviceUpgrade deviceUpgrade;
    private OtaManager manager;
    /**
     * Per-image settings; the finished download writes the rom path into it, and generateManager
     * reads that path back.
     */
    private RomUpdateConfig config;

    public SingleUpgradeModule(RomUpdateConfig config) {
        this.config = config;
    }

    /**
     * Success is reported only for a non-null result with code 0. A stream error is reported using
     * the download error string.
     */
    private void checkStatus(final String deviceId, String deviceVersionId) {

        present.mModel.firewareConfirmSuccess(deviceId, deviceVersionId).subscribe(new Action1<ApiResult>() {
            @Override
            public void call(ApiResult baseResult) {
                if (baseResult != null && baseResult.getCode() == 0) {
                    if (deviceUpgrade != null) {
                        deviceUpgrade.upgradeSuccess();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (deviceUpgrade != null) {
                    String msg =BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                    deviceUpgrade.upgradeFailed(new Throwable(msg));
                }
            }
        });
    }

    private void download(final RomUpdateConfig config) {

        // Saves the file under the "upgrade" destination with the config's file name. Progress
        // updates are only logged, so download progress never reaches deviceUpgrade.
        Api.getInstance().download(config.getUrl(), "upgrade", config.getFileName(), new DownloadProgressListener() {
            @Override
            public void onStart() {
                Logc.error("----------on start=-----------");

            }

            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                Logc.error("----------update=-----------" + bytesRead + "-- contentLength --" + contentLength + "--- done:" + done);
            }

            @Override
            public void onFailed(Throwable e) {
                Logc.error("----------on Failed=-----------" + e.getMessage());
                String msg = BluetoothDeviceManager.getInstance().getContext().getString(R.string.device_upgrade_error_download);
                deviceUpgrade.upgradeFailed(new Exception(msg));
            }

            @Override
            public void onComplete(String fileName) {
                File file = new File(fileName);
                if (file.exists()) {
                    // Stores the downloaded path for generateManager, then posts upgrade to the
                    // handler so that it runs on the handler's thread rather than in the download
                    // callback.
                    config.setRomPath(fileName);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            upgrade();
                        }
                    });
                } else
                    deviceUpgrade.upgradeFailed(new Exception("File operating fail!"));
            }
        });

    }

    /**
     * Uses the device taken from the connection manager, while the sibling overload resolves one
     * from the MAC. startOta is called before e and g, but its call to h runs only later on the
     * handler.
     */
    private void generateManager(RomUpdateConfig romUpdateConfig, BluetoothDevice device) {
        currentOtaManager =romUpdateConfig.getOtaManager();
        startOta();
        manager.e(config.getOtaType(),currentOtaManager);
        manager.g(config.getOtaType(),new OtaConfig().h(device).f(romUpdateConfig.getRomPath()));

    }

    /**
     * MCU images are confirmed against the device version id; every other type is confirmed
     * against the BLE firmware id.
     */
    private String getDeviceVersionId(FirmwareUpdateBean firmwareUpdateBean) {
        if (OtaType.MCU == config.getOtaType()){
            return firmwareUpdateBean.getDeviceVersionId();
        }else {
            return firmwareUpdateBean.getDeviceBleFirmId();
        }
    }

    private void generateManager(RomUpdateConfig romUpdateConfig) {
        currentOtaManager=romUpdateConfig.getOtaManager();
        startOta();
        manager.e(config.getOtaType(),currentOtaManager);
        // The MAC passes through BleUtil.formatMac before the default adapter resolves it to a
        // remote device.
        manager.g(config.getOtaType(),new OtaConfig().h(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BleUtil.formatMac(mac))).f(romUpdateConfig.getRomPath()));
    }

    private void startOta() {
        // For a Csr1024a06Manager the 6000 ms wait starts only after its o callback fires. Other
        // managers start waiting now: 400 ms for MCU and 8000 ms otherwise.
        if (currentOtaManager instanceof Csr1024a06Manager){//csr 连接时间
                ((Csr1024a06Manager)currentOtaManager).o(new Csr1024a06Manager.b_2() {
                @Override
                public void a(boolean isEarphone) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            manager.h(SingleUpgradeModule.this);
                        }
                    }, 6000);
                }
            });
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.h(SingleUpgradeModule.this);
                }
            }, config.getOtaType()== OtaType.MCU ? 400 : 8000);
        }
    }


    @Override
    public void onCompleted() {
        // Releases the managers first, then asks the server to confirm. Under
        // BleMultiplierRomsUpgradeModule, only a confirmed result reaches the relay, which then
        // starts the next queued task.
        release();
        checkStatus(deviceId, deviceVersionId);
    }

    @Override
    public void onError(String msg) {
        release();
        deviceUpgrade.upgradeFailed(new Exception(msg));
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onProgress(int progress) {
        deviceUpgrade.upgradeProgress(progress);
    }

    @Override
    public void release() {
        manager.i(currentOtaManager);
        if (currentOtaManager!=null){
            currentOtaManager.destroy();
        }
    }

    @Override
    public void onStartUpgrade() {

    }

    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firewareUpdateBean) {
        // A missing callback is only logged, because there is nowhere to report it.
        if (null == deviceUpgrade) {
            Logc.error("deviceUpgrade is null");
            return;
        }
        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }
        if (null == firewareUpdateBean) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        this.mac = deviceBean.getMacAddress();
        this.deviceId = deviceBean.getDeviceId();
        // String.valueOf turns a null id into the text "null" instead of throwing.
        this.deviceVersionId = String.valueOf(getDeviceVersionId(firewareUpdateBean));
        download(config);
    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade dUpgrade, DeviceDetailPresent deviceDetailPresent) {

        this.deviceUpgrade = dUpgrade;
        this.present = deviceDetailPresent;
    }

    public void upgrade() {
        // Takes the manager from c and gives it the application context through d before any
        // delayed step uses it.
        manager = OtaManager.c();
        manager.d(BluetoothDeviceManager.getInstance().getContext().getApplicationContext());

        if (bluetoothDevice == null) {
            // A device already known to the connection manager is reused and is disconnected if
            // connected, so the link is closed before the OTA steps run.
            final com.calsalio.bluetoothoperate.device.BaseBluetoothDevice device = BluetoothDeviceManager.getInstance().getDevice(mac);
            if (device != null) {
                bluetoothDevice = device.getBluetoothDevice();
                if (device.isConnected()) {
                    device.disconnect();
                }
            }
        }
        // Waits 200 ms for MCU and 4000 ms otherwise. For an OTHER image with a non-CSR manager,
        // the two waits add up to 4000 + 8000 = 12000 ms between download and the call to h.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (bluetoothDevice == null) {
                    generateManager(config);
                } else {//generate local ota manger
                    generateManager(config,bluetoothDevice);
                }
            }
        }, config.getOtaType()== OtaType.MCU ? 200 : 4000);
        Logc.error("riley:----------update-----------  :update");
    }
}
