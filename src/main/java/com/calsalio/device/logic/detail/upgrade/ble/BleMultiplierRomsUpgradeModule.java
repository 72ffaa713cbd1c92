/*
 * Runs a firmware upgrade made of up to two images, flashed one after another over BLE: an MCU
 * image from the PCB file path, then an OTHER image from the file path. initUiUpgrade must be
 * called first to supply the outward callback and presenter, and registerUpgradeModel supplies the
 * manager each OtaType needs. startDeviceUpgrade checks its input and builds a queue of
 * SingleUpgradeModule tasks, then update wires each task to the inner iDeviceUpgrade relay and
 * starts the head task. The relay turns each task's progress into one overall figure, and on each
 * success it drops the finished head and starts the next task, reporting overall success once the
 * queue is empty.
 */
package com.calsalio.device.logic.detail.upgrade.ble;

import android.content.Context;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothoperate.manager.BluetoothDeviceManager;
import com.calsalio.device.logic.R;
import com.calsalio.device.logic.control.bean.RomUpdateConfig;
import com.calsalio.device.logic.detail.DeviceDetailPresent;
import com.calsalio.device.logic.detail.bean.FirmwareUpdateBean;
import com.calsalio.device.logic.detail.upgrade.callback.IDeviceUpgrade;
import com.calsalio.device.logic.detail.upgrade.callback.IModuleUpgradeFactory;
import com.calsalio.hetbleotasdk.manager.a_2;
import com.calsalio.hetbleotasdk.model.OtaType;
import com.calsalio.log.Logc;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class BleMultiplierRomsUpgradeModule implements IModuleUpgradeFactory<DeviceDetailPresent> {
    private Context context;
    private IDeviceUpgrade deviceUpgrade;
    private DeviceDetailPresent present;
    /**
     * Holds the pending tasks, with the head being the one that is running. The head is polled
     * only when that task succeeds, so the size includes the running task.
     */
    protected Queue<SingleUpgradeModule> tasks = new LinkedList<>();
    private String mac;
    /**
     * Fixed in update before the first start and used as the divisor for overall progress, so it
     * stays zero until then and progress passes through unscaled.
     */
    private int taskCounts;
    private DeviceBean deviceBean;
    private FirmwareUpdateBean firmwareUpdateBean;
    /**
     * Holds one manager per OtaType, filled by registerUpgradeModel and looked up when tasks are
     * built.
     */
    private HashMap<OtaType,a_2> upgradeModels=new HashMap<>();
    /**
     * Relay given to every task: failures go straight to deviceUpgrade, while per-task progress
     * and success become whole-queue values.
     */
    private IDeviceUpgrade iDeviceUpgrade=new IDeviceUpgrade() {
        @Override
        public void upgradeProgress(int curProgress) {
            int progress = curProgress;
            // progress is shifted by the finished tasks and scaled over all tasks
            if (taskCounts > 0) {
                // Each finished task counts as 100. With two tasks, the first at 50 gives
                // ((2-2)*100+50)/2 = 25. After it succeeds and is polled, the second at 50 gives
                // ((2-1)*100+50)/2 = 75.
                progress = ((taskCounts - tasks.size()) * 100 + curProgress) / taskCounts;
            }
            deviceUpgrade.upgradeProgress(progress);
            Logc.error("------------ progress --------------" + curProgress);
        }

        @Override
        public void upgradeFailed(Throwable e) {
            deviceUpgrade.upgradeFailed(e);
        }

        @Override
        public void upgradeSuccess() {
            // The finished head is removed before the check, so peek returns the following task,
            // which starts with the deviceBean and firmwareUpdateBean stored by
            // startDeviceUpgrade.
            tasks.poll();
            if (tasks.size() > 0) {
                tasks.peek().startDeviceUpgrade(deviceBean, firmwareUpdateBean);
            } else {
                deviceUpgrade.upgradeSuccess();
            }
        }
    };


    /**
     * Builds at most two tasks, MCU before OTHER, so the PCB image is flashed first. The file name
     * is the text after the last separator; a path with no separator is used whole, since
     * lastIndexOf returns -1 and substring starts at 0.
     */
    private void extraDownloadRequirement(FirmwareUpdateBean entity) {

        String pcbPath = entity.getPcbFilePath();
        if (pcbPath != null && !pcbPath.isEmpty()) {//pcb
            RomUpdateConfig config = new RomUpdateConfig();
            config.setMac(BleUtil.formatMac(mac));
            config.setUrl(pcbPath);
            String pcbFileName = pcbPath.substring(pcbPath.lastIndexOf(File.separator) + 1);
            config.setFileName(pcbFileName);
            config.setContext(BluetoothDeviceManager.getInstance().getContext());
            OtaType otaType=OtaType.MCU;
            config.setOtaType(otaType);
            a_2 mcuUpgradeModule=upgradeModels.get(otaType);
            if (mcuUpgradeModule!=null){
                config.setOtaManager(mcuUpgradeModule);
            }else {
                // A non-empty path with no registered manager ends the build here and reports
                // through the relay, which forwards the failure to deviceUpgrade.
                iDeviceUpgrade.upgradeFailed(new Throwable("Unknown MCU Upgrade module!"));
                return;
            }
            tasks.add(new SingleUpgradeModule(config));
        }

        String cfgPath = entity.getFilePath();
        if (cfgPath != null && !cfgPath.isEmpty()) {
            RomUpdateConfig config = new RomUpdateConfig();
            config.setMac(BleUtil.formatMac(mac));
            config.setUrl(cfgPath);
            config.setContext(BluetoothDeviceManager.getInstance().getContext());
            String cfgFileName = cfgPath.substring(cfgPath.lastIndexOf(File.separator) + 1);
            config.setFileName(cfgFileName);
            OtaType otaType=OtaType.OTHER;
            config.setOtaType(otaType);
            a_2 othersUpgradeModule=upgradeModels.get(otaType);
            if (othersUpgradeModule!=null){
                config.setOtaManager(othersUpgradeModule);
            }else {
                iDeviceUpgrade.upgradeFailed(new Throwable("Unknown Other Upgrade module!"));
                return;
            }
                tasks.add(new SingleUpgradeModule(config));
        }

        // Neither path was set, so nothing was queued.
        if (tasks.size() == 0) {
            deviceUpgrade.upgradeFailed(new Exception("Server error"));
        }

    }


    private void update() {
        if (tasks.size() == 0) {//均没有version文件
            deviceUpgrade.upgradeFailed(new Throwable(context.getString(com.calsalio.device.logic.R.string.str_update_error_no_firmware)));
            return;
        }
        for (SingleUpgradeModule task : tasks) {
            task.initUiUpgrade(context, iDeviceUpgrade, present);
        }
        // Set after every task is wired and before the head starts, so the very first progress
        // callback is already scaled by the full count.
        taskCounts = tasks.size();
        tasks.peek().startDeviceUpgrade(deviceBean, firmwareUpdateBean);
    }

    /**
     * Replaces any manager already held for this type.
     */
    public void registerUpgradeModel(OtaType otaType,a_2 upgradeModel){
        if (upgradeModels.containsKey(otaType)){
            upgradeModels.remove(otaType);
        }
        upgradeModels.put(otaType,upgradeModel);
    }

    @Override
    public void release() {
        if (upgradeModels!=null){
            Set<OtaType> types = upgradeModels.keySet();
            for (OtaType otaType:types){
                // Calls destroy on each registered manager; the map entries are kept.
                upgradeModels.get(otaType).destroy();
            }
        }
    }

    @Override
    public void startDeviceUpgrade(DeviceBean deviceBean, FirmwareUpdateBean firmwareUpdateBean) {
        // Without the outward callback there is no way to report a failure, so this case throws
        // instead.
        if (null == deviceUpgrade) {
            throw new IllegalArgumentException("deviceUpgrade is null");
        }
        if (present == null || present.mModel == null) {
            deviceUpgrade.upgradeFailed(new Exception("present or present.mModel is null"));
            return;
        }
        if (null == deviceBean) {
            deviceUpgrade.upgradeFailed(new Exception("deviceBean is null"));
            return;
        }
        this.deviceBean = deviceBean;
        if (null == firmwareUpdateBean) {
            deviceUpgrade.upgradeFailed(new Exception("firewareUpdateBean is null"));
            return;
        }
        this.mac = deviceBean.getMacAddress();
        this.firmwareUpdateBean = firmwareUpdateBean;
        // Clears tasks left over from an earlier run before the queue is rebuilt.
        tasks.clear();
        extraDownloadRequirement(firmwareUpdateBean);
        if (tasks.size() > 0) {
            update();
        }
    }

    @Override
    public void initUiUpgrade(Context context, IDeviceUpgrade dUpgrade, DeviceDetailPresent deviceDetailPresent) {

        this.context = context.getApplicationContext();
        this.deviceUpgrade = dUpgrade;
        this.present = deviceDetailPresent;
    }


}
