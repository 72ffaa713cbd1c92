/*
 * Runs Bluetooth LE discovery for a device-binding flow. startConfig checks BLE support, stores
 * the ModuleBean and the rule parsed from its broadcast name, then starts a scan; with Bluetooth
 * off it instead opens ShadowBleActivity. Each scanned device is parsed into a BelDetailBean and
 * tested by matchesDevice, and each match goes through reportDevice to processDevices, which
 * reports each new MAC once to onModuleConfigListener. moduleBean, ruleModel and foundDevices are
 * set by startConfig and read from the scan callback. connect hands a chosen ModuleBean to a fresh
 * BleRegisterApi, and stopConfig and release stop scanning, registration and the Bluetooth
 * singleton.
 */
package com.calsalio.bind.ble;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calsalio.bind.ble.api.BleRegisterApi;
import com.calsalio.bind.ble.bean.BelDetailBean;
import com.calsalio.bind.ble.bean.RuleModel;
import com.calsalio.bind.ble.ui.ShadowBleActivity;
import com.calsalio.bind.ble.util.BleBindUtil;
import com.calsalio.bluetoothbase.ViseBluetooth;
import com.calsalio.bluetoothbase.callback.scan.PeriodScanCallback;
import com.calsalio.bluetoothbase.model.BluetoothLeDevice;
import com.calsalio.bluetoothbase.model.BluetoothLeDeviceStore;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.bluetoothbase.utils.permission.PermissionCheck;
import com.calsalio.module.api.ModuleApiService;
import com.calsalio.module.api.net.DeviceBindApi;
import com.calsalio.module.bean.ModuleBean;
import com.calsalio.module.impl.BleModuleConfigFactory;
import com.calsalio.module.util.Logc;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class HeTBleModuleImpl extends BleModuleConfigFactory {

    /**
     * Passed to setScanTimeout before every scan that startScan starts.
     */
    public static final int SCAN_TIMEOUT = 100000;

    private PeriodScanCallback scanCallback;
    /**
     * Keyed by upper-cased MAC so processDevices reports each device only once per session;
     * stopConfig empties it.
     */
    protected Hashtable<String, BelDetailBean> foundDevices = new Hashtable<String, BelDetailBean>();
    /**
     * Parsed from the module's broadcast name in startConfig; when null, matchesDevice falls back
     * to comparing device types.
     */
    protected RuleModel ruleModel;
    /**
     * Only one registration runs at a time, because connect stops and replaces any earlier
     * instance.
     */
    private BleRegisterApi registerApi;
    private ModuleBean moduleBean;

    @Override
    public int getInterval() {
        return 0;
    }

    @Override
    public int getModuleId() {
        return 1;
    }

    /**
     * Wraps one scanned device in a list so processDevices can be reused; the list stays empty
     * when the device or its advertisement is null. The raw scan record is parsed only for module
     * ids 16 and 31.
     */
    private void reportDevice(BluetoothLeDevice device, final ModuleBean module) {
        List<BelDetailBean> list = new ArrayList<BelDetailBean>();
        if ((device != null) && (device.getAdvertisement() != null)) {
            byte[] scanRecord = null;
            if ((module != null) && ((module.getModuleId() == 16) || (module.getModuleId() == 31))) {
                scanRecord = device.getScanRecord();
            }
            list.add(new BelDetailBean().parse(device.getAdvertisement(), device.getRssi(), scanRecord));
        }
        Logc.debug("#### scanTimeout" + list);
        processDevices(list, module);
    }

    /**
     * Dereferences moduleBean; both callers reach it only after a non-null check.
     */
    private boolean isSpecialProduct() {
        return moduleBean.getProductId() == 11686;
    }

    private void startScan(final ModuleBean module) {
        // The store is local to this scan, so every startScan begins with an empty store that
        // scanTimeout then inspects.
        final BluetoothLeDeviceStore deviceStore = new BluetoothLeDeviceStore();
        ViseBluetooth.getInstance().setScanTimeout(SCAN_TIMEOUT);

        scanCallback = new PeriodScanCallback() {

            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                if ((deviceStore != null) && (bluetoothLeDevice != null)) {
                    byte[] scanRecord = null;
                    // The scan record is kept only when the bind type is 2 or the product is the
                    // special one, and the module id is not excluded.
                    if ((moduleBean != null)
                            && ((moduleBean.getBindType() == 2) || isSpecialProduct())
                            && (!(BleBindUtil.isExcludedModule(moduleBean.getModuleId())))) {
                        scanRecord = bluetoothLeDevice.getScanRecord();
                    }
                    boolean isFilter = matchesDevice(new BelDetailBean().parse(bluetoothLeDevice.getAdvertisement(),
                            bluetoothLeDevice.getRssi(), scanRecord));
                    if (isFilter) {
                        // Only matching devices are stored, so scanTimeout reports failure only
                        // when nothing matched.
                        deviceStore.addDevice(bluetoothLeDevice);
                        reportDevice(bluetoothLeDevice, module);
                    }
                    if (!TextUtils.isEmpty(bluetoothLeDevice.getName())) {
                        Logc.debug("#### BleDevice.onDeviceFound:"
                                + bluetoothLeDevice.getName() + " " + bluetoothLeDevice.getAddress() + " filter:" + isFilter + " list:" + deviceStore.getDeviceList().size());
                    }
                }
            }

            @Override
            public void onScanFail(String msg) {
            }

            @Override
            public void scanTimeout() {
                List<BluetoothLeDevice> deviceList = deviceStore.getDeviceList();
                // Matched devices were already reported as they were found, so a timeout with at
                // least one match ends without a callback.
                if ((deviceList == null) || (deviceList.size() == 0)) {
                    Logc.info("ble deviceList null");
                    if (onModuleConfigListener != null) {
                        onModuleConfigListener.onFailed(16, "ble deviceList null");
                    }
                }
            }
        };

        // scanCallback is kept in a field so stopConfig can stop this same scan.
        ViseBluetooth.getInstance().startScan(scanCallback);
    }

    /**
     * Creates httpApi on first use, stops any registration still running and starts a new one. It
     * returns 0 at once, and results arrive later through onModuleRegisterListener.
     */
    @Override
    protected int connect(ModuleBean item) {
        if (httpApi == null) {
            httpApi = ModuleApiService.getInstance(DeviceBindApi.class);
        }
        if (registerApi != null) {
            registerApi.stop();
            registerApi = null;
        }
        registerApi = new BleRegisterApi(onModuleRegisterListener, httpApi);
        registerApi.register(item);
        return 0;
    }

    /**
     * Rule version 0 compares device type and subtype as case-insensitive strings, so a devType of
     * 5 matches a parsed type id of "5". Version 1 matches the broadcast name against the pattern.
     * Any other version returns false. Without a rule, the special product needs matching types,
     * and other products pass on matching types or bind type 2.
     */
    public boolean matchesDevice(BelDetailBean result) {
        if (result == null) {
            return false;
        }

        boolean isFilter = false;
        if (ruleModel != null) {
            int filterType = ruleModel.getVersion();
            if (filterType == 0) {
                // match by device type and sub type
                if ((moduleBean != null) && (String.valueOf(moduleBean.getDevType()).equalsIgnoreCase(result.getDevTypeId()))
                        && (String.valueOf(moduleBean.getDevSubType()).equalsIgnoreCase(result.getDevSubTypeId()))) {
                    return true;
                }
            } else if (filterType == 1) {
                // match by broadcast name
                String pattern = ruleModel.getBroadcastPattern();
                if ((pattern != null) && (BleBindUtil.matchName(result.getName(), pattern))) {
                    return true;
                }
            }
        } else {
            if (moduleBean != null) {
                boolean isMatchTypes = (String.valueOf(moduleBean.getDevType()).equalsIgnoreCase(result.getDevTypeId()))
                        && (String.valueOf(moduleBean.getDevSubType()).equalsIgnoreCase(result.getDevSubTypeId()));
                // With bind type 2, every parsed device passes, whatever its type.
                boolean isMatchMac = moduleBean.getBindType() == 2;

                if (isSpecialProduct()) {
                    return isMatchTypes;

                } else if (isMatchTypes || isMatchMac) {
                    isFilter = true;
                }
            }
        }

        return isFilter;
    }

    /**
     * Skips null entries, fills in device info, drops devices whose type differs from the
     * module's, and notifies the listener once per new MAC.
     */
    protected void processDevices(List<BelDetailBean> devices, ModuleBean currModule) {
        if (devices == null) {
            return;
        }

        for (BelDetailBean result : devices) {
            if (result == null) {
                continue;
            }

            // When the rule's nomac flag is 1, the MAC is overwritten with a fixed all-F value.
            // All such devices then share one foundDevices key, so only the first one is reported.
            if ((ruleModel != null) && ruleModel.getNomac() == 1) {
                result.setMac("FFFFFFFFFFFF");
            }

            BleBindUtil.fillDeviceInfo(result, currModule);
            // A device is skipped when its type id is still empty after fillDeviceInfo or differs
            // from the module's type.
            if (TextUtils.isEmpty(result.getDevTypeId())
                    || currModule.getDevType() != Integer.valueOf(result.getDevTypeId())) {
                continue;
            }

            String mac = result.getMac().toUpperCase();
            if (!foundDevices.containsKey(mac)) {
                foundDevices.put(result.getMac().toUpperCase(), result);
                if (onModuleConfigListener != null) {
                    // The listener gets a clone of currModule carrying this device's MAC and
                    // parsed bean.
                    ModuleBean item = currModule.clone();
                    item.setDevMacAddr(mac);
                    item.setModule(result);
                    onModuleConfigListener.onDeviceFound(item);
                }
            }

            // stop after the first matching device
            if ((ruleModel != null) && ruleModel.getType() == 0) {
                break;
            }
        }
        Logc.debug("#### result:" + devices.toString());
    }

    /**
     * State 0 starts scanning with the stored moduleBean, while states 12, 14 and 15 are passed on
     * as failures. Any other state is ignored.
     */
    @Override
    public void onBlePermissionResult(int state, String msg) {
        if (state == 0) {
            startScan(moduleBean);
        } else if (state == 14) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(state, msg);
            }
        } else if (state == 12) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(state, msg);
            }
        } else if (state == 15) {
            if (onModuleConfigListener != null) {
                onModuleConfigListener.onFailed(state, msg);
            }
        }

    }

    /**
     * Stops registration first, then stopConfig ends the scan and clears found devices, and only
     * after that are the GATT connection and the singleton released.
     */
    @Override
    public void release() {
        Logc.info("蓝牙release");
        if (registerApi != null) {
            registerApi.stop();
            registerApi = null;
        }
        stopConfig();

        ViseBluetooth.getInstance().closeGatt();

        ViseBluetooth.getInstance().release();

    }

    /**
     * Returns 12 when there is no BLE hardware, and 2 when Bluetooth is on but config is not a
     * ModuleBean; otherwise it returns 0. With Bluetooth off, no scan starts here and 0 is
     * returned even for a non-ModuleBean config.
     */
    @Override
    public int startConfig(Activity context, Object config) {
        this.activity = context;
        PermissionCheck.checkPermission(context);
        if (BleUtil.isSupportBle(context)) {
            if (BleUtil.isBleEnable(context)) {
                ViseBluetooth.getInstance().init(context);
                if (config instanceof ModuleBean) {
                    moduleBean = (ModuleBean) config;
                    String pattern = moduleBean.getRadioCastName();
                    ruleModel = BleBindUtil.parseRule(pattern);
                    startScan(moduleBean);
                } else {
                    return 2;
                }
            } else {
                // The module and rule are still stored, so a later onBlePermissionResult(0) can
                // scan with them.
                ViseBluetooth.getInstance().init(context);
                if (config instanceof ModuleBean) {
                    moduleBean = (ModuleBean) config;
                    ruleModel = BleBindUtil.parseRule(moduleBean.getRadioCastName());
                }
                Intent i = new Intent();
                i.setClass(context, ShadowBleActivity.class);
                i.putExtra("moduleId", getModuleId());
                context.startActivity(i);
            }
        } else {
            //本机没有找到蓝牙硬件或驱动！
            Logc.debug("本机没有找到蓝牙硬件或驱动");
            return 12;
        }
        return 0;
    }

    /**
     * Clearing foundDevices lets the same devices be reported again in the next session.
     */
    @Override
    public void stopConfig() {
        Logc.info("##stopConfig ");
        foundDevices.clear();
        if (scanCallback != null) {
            ViseBluetooth.getInstance().stopScan(scanCallback);

        }
        ViseBluetooth.getInstance().disconnect();

    }


}
