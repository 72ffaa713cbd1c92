/*
 * Runs BLE device discovery and binding for one module type. startConfig checks BLE support and
 * state, stores the config bean and parses its broadcast rule, then starts a timed scan. Each
 * scanned device is filtered by matchesRule and addDevice, and new MACs are reported through
 * onDeviceFound. connect later binds a chosen device: products known to BindController start
 * binding at once, others are first connected over GATT, two version strings are read in sequence,
 * and only then does binding start. release stops the controller and scan and disconnects
 * Bluetooth; failures in the connect chain call release as well.
 */
package com.calsalio.bind.ble;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.ble.api.BindController;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.bind.ble.ui.ShadowBleActivity;
import com.calsalio.bind.ble.util.BleBindUtil;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.listener.BleConnectCallback;
import com.calsalio.bluetoothbase.listener.BleReadCallback;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.exception.BleException;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.ConvertUtil;
import com.calsalio.bluetoothbase.utils.HexUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.BleModuleConfigFactory;
import com.calsalio.module.util.Logc;

import java.util.Hashtable;
import java.util.List;

public class HeTBle1p8ModuleImpl extends BleModuleConfigFactory {

    private PeriodScanCallback scanCallback;
    private ModuleBean configBean;
    /**
     * Parsed from the config bean's broadcast name in startConfig; null means the default
     * type/subtype match in matchesRule.
     */
    protected RuleModel rule;

    /**
     * Keys are upper-case MACs, so a device already present here is not reported again until
     * startConfig, stopConfig or release clears the table.
     */
    protected Hashtable<String, BelDetailBean> foundDevices = new Hashtable<String, BelDetailBean>();
    /**
     * Passed to ViseBluetooth before every scan; public and non-final, so other code can change it
     * for later scans.
     */
    public static int SCAN_TIMEOUT = 100000;

    //每次绑定都需创建一个绑定控制器
    private BindController bindController;

    /**
     * Set by connect and read again by readBleVersion, which passes it to the bind controller once
     * both versions are read.
     */
    private ModuleBean bindBean;

    private void connectDevice(ModuleBean moduleBean) {
        // Does nothing unless the bean carries a BelDetailBean, since its BluetoothLeDevice is the
        // connect target.
        if (moduleBean != null && moduleBean.getModule() != null && moduleBean.getModule() instanceof BelDetailBean) {

            final BelDetailBean belDetailBean = (BelDetailBean) moduleBean.getModule();
            Logc.info("############### 准备连接蓝牙" + belDetailBean.getDev().getName());
            if (onModuleRegisterListener != null) {
                onModuleRegisterListener.onProgress(22, "get dev info...");
            }
            //1.连接蓝牙
            ViseBluetooth.getInstance().connect(belDetailBean.getDev(), false, new BleConnectCallback() {
                @Override
                public void onConnectFailure(BleException exception) {
                    Logc.info("############### 蓝牙连接失败");
                    // Code 14 marks a connect failure and code 17 a failed version read; each is
                    // followed by release, which drops the controller and disconnects.
                    onModuleRegisterListener.onFailed(14, exception);
                    release();
                }

                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int status) {
                    Logc.info("############### 蓝牙连接成功");
                    //2.读取蓝牙硬件信息
                    ViseBluetooth.getInstance().withUuid("0000180a-0000-1000-8000-00805f9b34fb", "00002a28-0000-1000-8000-00805f9b34fb", null);
                    ViseBluetooth.getInstance().readData(new BleReadCallback<byte[]>() {

                        @Override
                        public void onSuccess(byte[] returnHex, int pkg) {
                            // The returned bytes are hex-encoded, turned back into text and
                            // trimmed, giving the version as a readable string.
                            String sn = ConvertUtil.hexStrToStr(HexUtil.encodeHexStr(returnHex)).trim();
                            belDetailBean.setMcuVersion(sn);
                            //3、读取蓝牙固件版本
                            readBleVersion();
                            Logc.info("============= mcuVersion=========" + sn);
                        }

                        @Override
                        public void onFailure(BleException exception) {
                            onModuleRegisterListener.onFailed(17, exception);
                            release();

                        }
                    });


                }

                @Override
                public void onDisconnect(String name) {
                    Logc.info("############### 蓝牙断开");
                }
            });
        }

    }

    private void readBleVersion() {

        ViseBluetooth.getInstance().withUuid("0000180a-0000-1000-8000-00805f9b34fb", "00002a26-0000-1000-8000-00805f9b34fb", null);
        ViseBluetooth.getInstance().readData(new BleReadCallback<byte[]>() {

            @Override
            public void onSuccess(byte[] returnHex, int pkg) {
                String sn = ConvertUtil.hexStrToStr(HexUtil.encodeHexStr(returnHex)).trim();
                Logc.info("============= bleVersion=========" + sn + ",bindBean:" + bindBean);
                // When bindBean has no BelDetailBean module, the version is only logged; binding
                // never starts and no listener is told.
                if (bindBean != null && bindBean.getModule() instanceof BelDetailBean) {
                    ((BelDetailBean) bindBean.getModule()).setBluetoothVersion(sn);
                    //3、绑定
                    bindController.startBind(bindBean);
                }

            }

            @Override
            public void onFailure(BleException exception) {
                onModuleRegisterListener.onFailed(17, exception);
                release();

            }
        });

    }

    private void startScan(final ModuleBean moduleBean) {
        final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
        ViseBluetooth.getInstance().setScanTimeout(SCAN_TIMEOUT);
        scanCallback = new PeriodScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if (store != null && bluetoothLeDevice != null) {
                    byte[] bytes = null;
                    // Advertise data is parsed only for bind type 2 on modules that are not
                    // special; otherwise the device is parsed from its name and RSSI alone.
                    if (configBean != null && configBean.getBindType() == 2 && !BleBindUtil.isSpecialModule(configBean.getModuleId())) {
                        bytes = bluetoothLeDevice.getAdvertiseData();
                    }

                    // Parsing runs twice, once for the rule test and again for the stored model,
                    // so the reported bean is a separate object from the one that was tested.
                    boolean matches = matchesRule(new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), bytes));

                    if (matches) {

                        // The store collects only matching devices and serves just the timeout
                        // check; what callers see comes from addDevice.
                        store.add(bluetoothLeDevice);

                        BelDetailBean belModel = new BelDetailBean().parse(bluetoothLeDevice.getDevice(), bluetoothLeDevice.getRssi(), bytes);
                        addDevice(belModel, moduleBean);

                    }
                    if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {
                        Logc.info("#### BleDevice.onDeviceFound:" + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress() + " filter:" + matches + " list:" + store.getDeviceList().size());
                    }
                }
            }

            @Override
            public void onScanFail(String error) {
                Logc.debug("## " + error);

            }

            @Override
            public void scanTimeout() {

                List<BluetoothLeDevice> deviceList = store.getDeviceList();
                Logc.debug("## " + deviceList.toString());
                // Only an empty store counts as a failure (code 16). A device can be stored yet
                // filtered out by addDevice's type check, and then no failure is reported.
                if (deviceList.size() == 0) {
                    Logc.debug("ble deviceList null");
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onFailed(16, "ble deviceList null");
                    }
                }
            }
        };
        ViseBluetooth.getInstance().startScan(scanCallback);
    }

    @Override
    protected int connect(ModuleBean bean) {
        bindBean = bean;

        // A previous controller is stopped, so only one bind runs per module instance.
        if (bindController != null) {
            bindController.stop();
            bindController = null;
        }
        bindController = new BindController(onModuleRegisterListener, httpApi);
        if (BindController.containsProductId(bean.getProductId())) {
            // The current time in milliseconds serves as a bind id, and the GATT connect and
            // version reads are skipped for these products.
            String bindId = String.valueOf(System.currentTimeMillis());
            Logc.verbose("Setting bind Id=" + bindId);
            bindController.setBindId(bindId);
            bindController.startBind(bean);
        } else {
            connectDevice(bean);
        }


        // Always returns 0; the result of the bind arrives through onModuleRegisterListener.
        return 0;
    }


    /**
     * 蓝牙权限检查结果回调
     *
     * @param reason : 结果码
     */
    @Override
    public void onBlePermissionResult(int reason, String msg) {
        // Code 0 starts the scan with the stored config bean; codes 12, 14 and 15 go to the config
        // listener, and any other code is ignored.
        if (reason == 0) {
            //扫描
            startScan(configBean);
        } else if (reason == 14) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(reason, msg);
            }
        } else if (reason == 12) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(reason, msg);
            }
        } else if (reason == 15) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(reason, msg);
            }
        }
    }

    /**
     * 自定义过滤规则
     */

    public boolean matchesRule(BelDetailBean deviceModel) {
        if (deviceModel == null) {
            return false;
        }
        // Rule version 0 compares type and subtype as strings, so config type 12 matches a device
        // id "12" but not "012". Version 1 matches the broadcast name against the pattern, and any
        // other version rejects every device.
        if (rule != null) {
            int version = rule.getVersion();
            if (version == 0) {
                if (configBean != null && String.valueOf(configBean.getDevType()).equalsIgnoreCase(deviceModel.getDevTypeId()) && String.valueOf(configBean.getDevSubType()).equalsIgnoreCase(deviceModel.getDevSubTypeId())) {
                    return true;
                }
            } else if (version == 1) {
                String nameRule = rule.getBroadcastPattern();
                if (nameRule != null && BleBindUtil.matchName(deviceModel.getName(), nameRule)) {
                    return true;
                }
            }
            return false;
        } else {
            if (configBean != null) {
                boolean equalsMatch = String.valueOf(configBean.getDevType()).equalsIgnoreCase(deviceModel.getDevTypeId()) && String.valueOf(configBean.getDevSubType()).equalsIgnoreCase(deviceModel.getDevSubTypeId());
                // Bind type 2 accepts every device whatever its type, leaving the filtering to
                // addDevice.
                boolean protocol7 = configBean.getBindType() == 2;
                return equalsMatch || protocol7;
            } else {
                return false;
            }

        }

    }


    /**
     * 添加设备
     */
    protected void addDevice(BelDetailBean deviceModel, ModuleBean moduleBean) {

        if (deviceModel == null) {
            return;
        }

        // With a rule whose nomac is 0, every device gets the same MAC, so only the first one is
        // reported until the table is cleared.
        if (rule != null && rule.getNomac() == 0) {
            deviceModel.setMac("FFFFFFFFFFFF");
        }

        // A device whose devTypeId is missing or not a decimal string is skipped.
        int devId;
        try {
            devId = Integer.valueOf(deviceModel.getDevTypeId());
        } catch (NumberFormatException e) {
            return;
        }
        // The device type must equal the module's as a number, so a devTypeId of "012" passes for
        // type 12 here even though matchesRule's string test rejects it.
        if (moduleBean.getDevType() != devId) {
            return;
        }

        String mac = deviceModel.getMac().toUpperCase();
        if (!foundDevices.containsKey(mac)) {
            foundDevices.put(deviceModel.getMac().toUpperCase(), deviceModel);
            if (onModuleConfigListener != null) {
                ModuleBean deviceBean = moduleBean.clone();
                deviceBean.setDevMacAddr(mac);
                deviceBean.setModule(deviceModel);
                onModuleConfigListener.onDeviceFound(deviceBean);
            }
        }
        // A rule of type 0 only skips the result log line here; the device has already been
        // recorded and reported.
        if (rule != null && rule.getType() == 0) {
            return;
        }
        Logc.info("#### result:" + deviceModel.toString());
    }

    /**
     * 添加设备
     */
    protected void addDevices(List<BelDetailBean> deviceModels, ModuleBean moduleBean) {
        // Applies addDevice's steps to a whole list, except that a devTypeId that is not a number
        // throws NumberFormatException out of the loop instead of skipping that device.
        if (deviceModels == null) {
            return;
        }

        for (BelDetailBean deviceModel : deviceModels) {
            if (deviceModel == null) {
                continue;
            }

            if (rule != null && rule.getNomac() == 0) {
                deviceModel.setMac("FFFFFFFFFFFF");
            }

            int devId = Integer.valueOf(deviceModel.getDevTypeId());
            if (moduleBean.getDevType() != devId) {
                continue;
            }

            String mac = deviceModel.getMac().toUpperCase();
            if (!foundDevices.containsKey(mac)) {
                foundDevices.put(deviceModel.getMac().toUpperCase(), deviceModel);
                if (onModuleConfigListener != null) {
                    ModuleBean deviceBean = moduleBean.clone();
                    deviceBean.setDevMacAddr(mac);
                    deviceBean.setModule(deviceModel);
                    onModuleConfigListener.onDeviceFound(deviceBean);
                }
            }

            // A type 0 rule stops after the first device whose type matches, whether or not it was
            // new; for example, with devices of types 5, 12 and 12 and module type 12, only the
            // first 12 is handled.
            if (rule != null && rule.getType() == 0) {
                break;
            }
        }
        Logc.info("#### result:" + deviceModels.toString());
    }


    @Override
    public void release() {
        Logc.debug("##release ");
        // The controller goes first so no bind step runs after the link below is disconnected.
        if (bindController != null) {
            bindController.stop();
            bindController = null;
        }
        stopConfig();
        foundDevices.clear();
        ViseBluetooth.getInstance().disconnect();
        ViseBluetooth.getInstance().clear();
    }

    @Override
    public int startConfig(Activity activity, Object loadBean) {
        this.activity = activity;
        // Clearing first means devices from an earlier run are reported again.
        foundDevices.clear();

        //权限检查
        PermissionCheck.check(activity);
        //扫描前的检查
        if (BleUtil.isSupportBle(activity)) {
            // Returns 12 when BLE is unsupported. When BLE is enabled but loadBean is not a
            // ModuleBean, it returns 2 after init without scanning; otherwise it returns 0.
            if (BleUtil.isBleEnable(activity)) {
                //绑定ui
                ViseBluetooth.getInstance().init(activity);
                //扫描
                if (!(loadBean instanceof ModuleBean)) {
                    return 2;
                }
                ModuleBean moduleBean = (ModuleBean) loadBean;
                this.configBean = moduleBean;
                this.rule = BleBindUtil.parseRule(moduleBean.getRadioCastName());
                startScan(configBean);
            } else {
                // With Bluetooth off, the rule and bean are stored but no scan starts here;
                // ShadowBleActivity is opened with this module's id instead.
                ViseBluetooth.getInstance().init(activity);
                if (loadBean instanceof ModuleBean) {
                    this.configBean = (ModuleBean) loadBean;
                    this.rule = BleBindUtil.parseRule(this.configBean.getRadioCastName());
                }
                Intent intent = new Intent();
                intent.setClass(activity, ShadowBleActivity.class);
                intent.putExtra("moduleId", getModuleId());
                activity.startActivity(intent);
            }

        } else {
            Logc.info("本机没有找到蓝牙硬件或驱动");
            return 12;
        }
        return 0;
    }


    @Override
    public void stopConfig() {
        foundDevices.clear();
        Logc.debug("##stopConfig ");
        // The registered callback is stopped first, then the LE scan as a whole, which also covers
        // the case where no callback was ever set.
        if (scanCallback != null) {
            ViseBluetooth.getInstance().stopScan(scanCallback);
        }
        ViseBluetooth.getInstance().stopLeScan();
    }


    @Override
    public int getModuleId() {
        // This id is the one passed to ShadowBleActivity when Bluetooth is off.
        return 35;
    }


    @Override
    public int getInterval() {
        return 0;
    }


}
