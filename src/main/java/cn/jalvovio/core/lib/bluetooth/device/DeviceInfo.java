/*
 * Abstract base for one kind of Bluetooth LE device. It keeps the device's name fragments, its MAC
 * and a cached BluetoothDevice, and gets a shared MMBluetooth only when first needed. connect2 and
 * connect3 connect in one of three ways: directly to a known device, by scanning for a known MAC
 * and then connecting, or by scanning for matching names and passing the results to an
 * IScanCallback. GATT reads, writes and notify or indicate enables go through the connector and
 * report through dispatchResult, which runs the subclass's parseData and forwards non-empty
 * results with an operation code (0 write characteristic, 1 read characteristic, 2 write
 * descriptor, 3 read descriptor, 4 notify characteristic, 5 notify descriptor, 6 indicate
 * characteristic). Delayed enables travel as Messages through a main-looper Handler, and release
 * makes dispatchResult drop everything until the next connect.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.conn.BleCharactCallback;
import cn.jalvovio.core.lib.bluetooth.conn.BleDescriptorCallback;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodMacScanCallback;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;
import cn.jalvovio.core.lib.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * API 18 (JELLY_BEAN_MR2) is the level that added the BluetoothGatt LE calls this class uses.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class DeviceInfo {
    /**
     * Bundle keys that the postEnable methods write into a Message and the handler reads back. A
     * writer and the handler must use the same constant.
     */
    public static final String KEY_SERVICE_ID = "key_service_id";
    public static final String KEY_CHAR_ID = "key_char_id";
    public static final String KEY_DES_ID = "key_des_id";
    /**
     * These are the same two bytes as BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, the client
     * configuration value that turns on indications.
     */
    public static final byte[] ENABLE_INDICATION_VALUE = new byte[]{0x02, 0x00};
    public String dataSeparator = "|";
    public Context context;
    /**
     * Assigned only in the onServicesDiscovered wrappers of connect2 and connect3, so it stays
     * null until one of them has seen a service discovery.
     */
    public BluetoothGatt gatt;
    /**
     * Target address. When no BluetoothDevice is cached, the connect methods scan for this
     * address. setBluetoothDevice overwrites it, and setDeviceMac may force a disconnect when it
     * changes.
     */
    public String deviceMac;
    /**
     * Only written by setState in this class. Nothing shown here reads it.
     */
    protected int state;

    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name rather than
     * DeviceInfo.
     */
    protected String TAG = getClass().getSimpleName();

    /**
     * Name fragments matched by substring in matchesDeviceName. If this list is empty and neither
     * a device nor a MAC is known, the connect methods fail at once instead of scanning.
     */
    protected ArrayList<String> deviceNames = new ArrayList<>();

    /**
     * Once set, the connect methods connect to it directly and skip scanning. setDeviceMac clears
     * it when the address changes.
     */
    protected BluetoothDevice bluetoothDevice;

    /**
     * Either passed to the constructor or filled in lazily by getBluetooth2 from
     * MMBluetooth.getInstance. Most operations call getBluetooth2 first, so this is rarely null
     * after the first call.
     */
    protected MMBluetooth bluetooth;

    protected PersonBean person;

    /**
     * release replaces this field, but the GATT helpers report through the callback passed to each
     * call, not through this field.
     */
    protected IDeviceCallback callback;
    /**
     * When true, dispatchResult returns before parsing. release sets it; connect2 and connect3
     * clear it.
     */
    protected boolean cancelled = false;

    //停止后续回调，并以空实现替换当前回调
    public void release() {
        // The flag is set first so that results still in flight from earlier operations are
        // dropped by dispatchResult, whichever callback they were given.
        cancelled = true;
        // Whoever later reads getCallback gets a no-op object instead of the old receiver, so the
        // old receiver is no longer referenced here.
        callback = new IDeviceCallback() {
            @Override
            public void onDataReceived(int operate, String value, boolean success) {

            }

            @Override
            public void onResult(int operate, Object value) {
            }

            @Override
            public void onConnectionChanged(boolean success) {
            }

            @Override
            public void onStatusChanged(boolean success) {

            }
        };
    }

    public DeviceInfo( Context context) {
        // With no MMBluetooth given, the shared instance is looked up on first use through
        // getBluetooth2.
        this(context, null);
    }

    public DeviceInfo( Context context, MMBluetooth bluetooth) {
        this.context = context;
        this.bluetooth = bluetooth;
    }

    public void setPerson(PersonBean person) {
        this.person = person;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ArrayList<String> getDeviceNames() {
        return deviceNames;
    }

    public void setDeviceInfo(String deviceName, String deviceMac) {
        // Adds the name before the MAC. A changed MAC makes setDeviceMac disconnect the current
        // link.
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    public void addDeviceName(final String deviceName) {
        // Logs at error level on every call, duplicates included.
        BleLog.e(TAG, "setDeviceName " + deviceName);
        // Duplicate names are ignored, so the list behaves as an ordered set of fragments.
        if (!deviceNames.contains(deviceName)) {
            deviceNames.add(deviceName);
        }
    }

    public void setDeviceMac(final String deviceMac) {
        // Disconnects only when an address was already set and the new one differs. For example,
        // going from one address to another disconnects and drops the cached device, so the next
        // connect scans for the new address. Setting the first address, or the same one again,
        // leaves the link alone.
        if (!TextUtils.isEmpty(this.deviceMac) && !deviceMac.equals(this.deviceMac)) {
            disconnect();
            bluetoothDevice = null;
        }
        this.deviceMac = deviceMac;
    }

    public String getDeviceAddress() {
        // Prefers the live device's own address and falls back to the stored MAC before any device
        // is known.
        if (bluetoothDevice == null) {
            return deviceMac;
        }
        return bluetoothDevice.getAddress();
    }

    public IDeviceCallback getCallback() {
        return callback;
    }

    public void setCallback(IDeviceCallback callback) {
        this.callback = callback;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice( BluetoothDevice device) {
        bluetoothDevice = device;
        // Keeps deviceMac in step with the device, and passing null clears both. After a scan hit,
        // this makes the next connect attempt take the direct-connect branch.
        if (bluetoothDevice != null) {
            deviceMac = device.getAddress();
        } else {
            deviceMac = null;
        }
    }

    public void disconnect() {
        // Does nothing until an MMBluetooth instance exists. No scan or connect has run in that
        // case, so there is no link to drop.
        if (bluetooth != null) {
            bluetooth.disconnect();
        }
    }

    public boolean isConnected() {
        // Needs both an MMBluetooth instance and a cached device. A stored MAC on its own never
        // counts as connected.
        if (bluetooth == null) {
            return false;
        }
        if (bluetoothDevice == null) {
            return false;
        }
        // This log line calls bluetooth.isConnected a second time, so the logged value and the
        // returned value come from separate queries.
        BleLog.e(TAG, "mBluetooth  " + bluetooth + " mBluetoothDevice " + bluetoothDevice + "  mBluetooth.isConnected(mBluetoothDevice) " + bluetooth.isConnected(bluetoothDevice));
        return bluetooth.isConnected(bluetoothDevice);
    }

    //蓝牙连接
    public void connect2( final MMBleGattCallback gattCallback,  final IScanCallback scanCallback,  Activity activity,  View view) {
        // Clearing the flag lets results flow again after an earlier release. Apart from the
        // activity and view arguments, which are only passed on to the recursive call, this method
        // matches connect3.
        cancelled = false;
        // Resolves the shared MMBluetooth here so that isConnected below does not return false
        // just because no instance was looked up yet.
        bluetooth = getBluetooth2();
        BleLog.e(TAG, "connectDevice 1 ");
        // Already connected: the caller gets both connected and services-discovered at once, with
        // a null gatt. Code that handles these callbacks must not rely on the gatt argument on
        // this path.
        if (isConnected()) {
            gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
            gattCallback.onServicesDiscovered(null, BluetoothGatt.GATT_SUCCESS);
            BleLog.e(TAG, "\u84dd\u7259\u5df2\u8fde\u63a5 \uff0c\u56de\u8c03\u53d1\u73b0\u670d\u52a1");
        } else {
            BleLog.e(TAG, "\u84dd\u7259\u672a\u8fde\u63a5 ");
            // Branch order: a cached device is connected directly, a known MAC is scanned for
            // first, and otherwise the name list decides between a name scan and immediate
            // failure.
            if (bluetoothDevice != null) {
                BleLog.e(TAG, "\u84dd\u7259\u672a\u8fde\u63a5 mBluetoothDevice \u4e0d\u4e3a\u7a7a");
                // The anonymous callback wraps the caller's gattCallback. It logs, starts service
                // discovery, and turns connection loss into a disconnect and an error.
                bluetooth.connect(bluetoothDevice, false, new MMBleGattCallback() {
                    @Override
                    public void onGattStatus(BluetoothGatt gatt, int state) {
                        // Service discovery is requested on every status change until MMBluetooth
                        // reports services found, and this happens before the connected-state
                        // check.
                        if (!bluetooth.isServiceDiscovered()) {
                            gatt.discoverServices();
                        }
                        // The decision comes from MMBluetooth's own connected state rather than
                        // the state argument. A failed state disconnects, then reaches the caller
                        // through onError(null), which becomes a ConnectException.
                        if (bluetooth.isConnectedState()) {
                            if (bluetoothDevice != null) {
                                BleLog.debug(TAG, bluetoothDevice.getName() + " \uff1a\u8fde\u63a5\u6210\u529f...");
                            }
                            if (gattCallback != null) {
                                gattCallback.onGattStatus(gatt, state);
                            }
                        } else {
                            if (bluetoothDevice != null) {
                                BleLog.debug(TAG, bluetoothDevice.getName() + " \uff1a\u8fde\u63a5\u5931\u8d25...");
                            }
                            disconnect();
                            onError(null);
                        }
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        // Stores the gatt on the outer instance so that later subclass code can
                        // use it once services are known.
                        DeviceInfo.this.gatt = gatt;
                        BluetoothUtil.printServices(gatt);
                        // If MMBluetooth reports no services, the caller is still notified but
                        // gets a null gatt together with the status.
                        if (bluetooth.isServiceDiscovered()) {
                            if (bluetoothDevice != null) {
                                BleLog.debug(TAG, bluetoothDevice.getName() + " \uff1a\u670d\u52a1\u53d1\u73b0...");
                            }
                            if (gattCallback != null) {
                                gattCallback.onServicesDiscovered(gatt, status);
                            }
                        } else {
                            if (bluetoothDevice != null) {
                                BleLog.debug(TAG, bluetoothDevice.getName() + " \uff1a\u670d\u52a1\u4e22\u5931...");
                            }
                            if (gattCallback != null) {
                                gattCallback.onServicesDiscovered(null, status);
                            }
                        }
                    }

                    @Override
                    public void onError( BleException exception) {
                        BleLog.debug(TAG, " \uff1a\u8bbe\u5907\u8fde\u63a5\u5931\u8d25...");
                        disconnect();
                        // A null exception is replaced by ConnectException(null, 0), so errors
                        // routed through this wrapper always reach the caller as a non-null
                        // exception.
                        if (exception == null) {
                            exception = new ConnectException(null, 0);
                        }
                        if (gattCallback != null) {
                            gattCallback.onError(exception);
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(deviceMac)) {
                // The scan window is 1000 * 10 = 10000 ms, during which the callback watches only
                // for deviceMac.
                bluetooth.startScan(new PeriodMacScanCallback(deviceMac, 1000 * 10) {
                    @Override
                    public void onTimeout() {
                        BleLog.debug(TAG, deviceMac + " \uff1a\u626b\u63cf\u65f6\u95f4\u7ed3\u675f\uff0c\u505c\u6b62\u626b\u63cf...");
                        if (gattCallback == null) {
                            return;
                        }
                        // The link may have come up while the scan ran, so the timeout reports
                        // success if connected. Otherwise the caller gets onError with null, not a
                        // ConnectException.
                        if (isConnected()) {
                            gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
                        } else {
                            gattCallback.onError(null);
                        }
                    }

                    @Override
                    public void onDeviceFound( BluetoothDevice device, int rssi,  byte[] scanRecord) {
                        BleLog.debug(TAG, "\u53d1\u73b0\u8bbe\u5907[" + deviceMac + "]\u5f00\u59cb\u8fde\u63a5\u3002\u3002\u3002");
                        // Stops scanning before connecting; the scan is stopped with a null
                        // LeScanCallback argument.
                        bluetooth.stopScan((BluetoothAdapter.LeScanCallback) null);
                        // Caching the found device makes the recursive call below take the
                        // direct-connect branch instead of scanning again.
                        setBluetoothDevice(device);
                        try {
                            // Any exception from the recursive connect is caught and not passed
                            // on, so the caller hears nothing from that attempt.
                            connect2(gattCallback, scanCallback, activity, view);
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                // With no device, no MAC and no names there is nothing to look for, so the caller
                // is told to fail immediately.
                if (deviceNames.isEmpty()) {
                    BleLog.e("deviceName" + deviceNames.toString());
                    BleLog.e("deviceMac" + deviceMac);
                    gattCallback.onError(null);
                } else {
                    // A name scan of 10000 ms. Its results go to scanCallback, and gattCallback
                    // gets no call on this path.
                    scan(scanCallback, (long) 10000);
                }
            }

        }
    }

    //蓝牙连接
    public void connect3( final MMBleGattCallback gattCallback,  final IScanCallback scanCallback) {
        // Same flow as connect2 without the activity and view arguments. Clearing cancelled
        // re-enables dispatchResult after a release.
        cancelled = false;
        bluetooth = getBluetooth2();
        BleLog.e(TAG, "connectDevice 1 ");
        // The already-connected shortcut again reports services discovered with a null gatt.
        if (isConnected()) {
            gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
            gattCallback.onServicesDiscovered(null, BluetoothGatt.GATT_SUCCESS);
            BleLog.e(TAG, "\u84dd\u7259\u5df2\u8fde\u63a5 \uff0c\u56de\u8c03\u53d1\u73b0\u670d\u52a1");
        } else {
            BleLog.e(TAG, "\u84dd\u7259\u672a\u8fde\u63a5 ");
            if (bluetoothDevice != null) {
                BleLog.e(TAG, "\u84dd\u7259\u672a\u8fde\u63a5 mBluetoothDevice \u4e0d\u4e3a\u7a7a");
                // Wrapper identical to the one in connect2. Changes to status or error handling
                // need to be made in both methods.
                bluetooth.connect(bluetoothDevice, false, new MMBleGattCallback() {
                    @Override
                    public void onGattStatus(BluetoothGatt gatt, int state) {
                        if (!bluetooth.isServiceDiscovered()) {
                            gatt.discoverServices();
                        }
                        if (bluetooth.isConnectedState()) {
                            if (bluetoothDevice != null) {
                                BleLog.debug(TAG, bluetoothDevice.getName() + " \uff1a\u8fde\u63a5\u6210\u529f...");
                            }
                            if (gattCallback != null) {
                                gattCallback.onGattStatus(gatt, state);
                            }
                        } else {
                            if (bluetoothDevice != null) {
                                BleLog.debug(TAG, bluetoothDevice.getName() + " \uff1a\u8fde\u63a5\u5931\u8d25...");
                            }
                            disconnect();
                            // Calls the wrapper's own onError, so a null exception is turned into
                            // ConnectException before it reaches gattCallback.
                            onError(null);
                        }
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        DeviceInfo.this.gatt = gatt;
                        BluetoothUtil.printServices(gatt);
                        if (bluetooth.isServiceDiscovered()) {
                            if (bluetoothDevice != null) {
                                BleLog.debug(TAG, bluetoothDevice.getName() + " \uff1a\u670d\u52a1\u53d1\u73b0...");
                            }
                            if (gattCallback != null) {
                                gattCallback.onServicesDiscovered(gatt, status);
                            }
                        } else {
                            if (bluetoothDevice != null) {
                                BleLog.debug(TAG, bluetoothDevice.getName() + " \uff1a\u670d\u52a1\u4e22\u5931...");
                            }
                            if (gattCallback != null) {
                                gattCallback.onServicesDiscovered(null, status);
                            }
                        }
                    }

                    @Override
                    public void onError( BleException exception) {
                        BleLog.debug(TAG, " \uff1a\u8bbe\u5907\u8fde\u63a5\u5931\u8d25...");
                        disconnect();
                        if (exception == null) {
                            exception = new ConnectException(null, 0);
                        }
                        if (gattCallback != null) {
                            gattCallback.onError(exception);
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(deviceMac)) {
                // Scans up to 10000 ms for the stored MAC only.
                bluetooth.startScan(new PeriodMacScanCallback(deviceMac, 1000 * 10) {
                    @Override
                    public void onTimeout() {
                        BleLog.debug(TAG, deviceMac + " \uff1a\u626b\u63cf\u65f6\u95f4\u7ed3\u675f\uff0c\u505c\u6b62\u626b\u63cf...");
                        if (gattCallback == null) {
                            return;
                        }
                        if (isConnected()) {
                            gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
                        } else {
                            gattCallback.onError(null);
                        }
                    }

                    @Override
                    public void onDeviceFound( BluetoothDevice device, int rssi,  byte[] scanRecord) {
                        BleLog.debug(TAG, "\u53d1\u73b0\u8bbe\u5907[" + deviceMac + "]\u5f00\u59cb\u8fde\u63a5\u3002\u3002\u3002");
                        bluetooth.stopScan((BluetoothAdapter.LeScanCallback) null);
                        // Caching the device before recursing sends connect3 down the
                        // direct-connect branch on its second pass.
                        setBluetoothDevice(device);
                        try {
                            connect3(gattCallback, scanCallback);
                        } catch (Exception e) {
                        }
                    }
                });
            } else {
                if (deviceNames.isEmpty()) {
                    BleLog.e("deviceName" + deviceNames.toString());
                    BleLog.e("deviceMac" + deviceMac);
                    gattCallback.onError(null);
                } else {
                    // Falls back to a 10-second name scan, with results delivered only to
                    // scanCallback.
                    scan(scanCallback, (long) 10000);
                }
            }

        }
    }

    //停止扫描
    public void stopScan() {
        // getBluetooth2 creates the instance if needed, so the null check below only matters if
        // getInstance itself returns null.
        bluetooth = getBluetooth2();
        BleLog.e(TAG, "stopScanBluetooth ");
        if (bluetooth != null) {
            bluetooth.stopScan((BluetoothAdapter.LeScanCallback) null);
        }
    }

    //扫描蓝牙设备
    public void scan( final IScanCallback scanCallback, final long timerout) {
        // If already connected, the method returns silently and scanCallback is never called.
        bluetooth = getBluetooth2();
        BleLog.e(TAG, "scanBluetooth");
        if (isConnected()) {
            return;
        }
        if (bluetooth != null) {
            // The results map is a shared field, so each scan starts empty. Two scans running at
            // once would write into the same map.
            scanResults.clear();
            bluetooth.startScan(new PeriodScanCallback(timerout) {
                //扫描蓝牙结束的回掉
                @Override
                public void onTimeout() {
                    // At the end of the scan window, the whole map gathered so far goes to the
                    // caller in one call, and it may be empty.
                    BleLog.debug(TAG, deviceMac + " \uff1a\u626b\u63cf\u65f6\u95f4\u7ed3\u675f\uff0c\u505c\u6b62\u626b\u63cf... " + scanCallback);
                    if (scanCallback == null) {
                        return;
                    }
                    scanCallback.onDeviceFound(scanResults);
                }

                @Override
                public void onLeScan( BluetoothDevice device, int rssi,  byte[] scanRecord) {
                    String deviceName = device.getName();
                    // This local shadows the deviceMac field; inside onLeScan it is the scanned
                    // device's address.
                    String deviceMac = device.getAddress();
                    BleLog.debug(TAG, "device: " + deviceName + "  mac: " + deviceMac);
                    // Devices whose names do not match any fragment, or that have no name, are
                    // left out of the results.
                    if (matchesDeviceName(deviceName)) {
                        HashMap<String, Object> item = new HashMap<>();
                        item.put("device", device);
                        item.put("name", deviceName);
                        item.put("mac", deviceMac);
                        // The key joins name and address. For example, name "BM-200" and address
                        // "11:22:33:44:55:66" give "BM-200:11:22:33:44:55:66", so repeated
                        // sightings of one device overwrite a single entry.
                        scanResults.put(deviceName + ":" + deviceMac, item);
                    }
                }
            });
        } else {
            // Without an MMBluetooth instance, the map is not cleared on this path, so the
            // callback receives whatever an earlier scan left in it.
            BleLog.e("deviceName" + deviceNames.toString());
            BleLog.e("deviceMac" + deviceMac);
            if (scanCallback == null) {
                return;
            }
            scanCallback.onDeviceFound(scanResults);
        }
    }

    //判断设备名称是否包含 deviceNames 中的某个名称
    public boolean matchesDeviceName(String deviceName) {
        // Null or empty names never match.
        if (TextUtils.isEmpty(deviceName)) {
            return false;
        }
        for (int i = 0; i < deviceNames.size(); i++) {
            // Substring match, in list order. With fragments ["BM"], both "BM-200" and "XBM"
            // match. An empty fragment list matches nothing.
            if (deviceName.contains(deviceNames.get(i))) {
                BleLog.e(TAG, "checkName " + deviceName + " " + deviceNames.get(i));
                return true;
            }
        }
        return false;
    }

    //HashMap集合，用于保存扫描蓝牙的回调的结果
    protected final HashMap<String, HashMap<String, Object>> scanResults = new HashMap<String, HashMap<String, Object>>();

    //数据解析
    public abstract String parseData(int operate, String data);

    //获取 MMBluetooth 实例
    protected MMBluetooth getBluetooth2() {
        // Lazy lookup. Once bluetooth is set, whether through the constructor or an earlier call,
        // the same instance is reused.
        if (bluetooth == null) {
            bluetooth = MMBluetooth.getInstance(context);
        }
        return bluetooth;
    }

    //向特征中写入数据  IDeviceCallback 回调  serviceId 蓝牙服务的 UUID  characteristicId 蓝牙特征的 UUID  data 写入的内容array
    public void writeCharacteristic( final IDeviceCallback callback,  String serviceId,  String characteristicId,  final byte[] data) {
        BleLog.debug(TAG, "writeDataToCharacteristic  start");
        // Each GATT helper re-resolves the instance and then checks the link. When not connected,
        // the callback gets onConnectionChanged(false) and no GATT request is made.
        bluetooth = getBluetooth2();
        if (!isConnected()) {
            if (callback != null) {
                callback.onConnectionChanged(false);
            }
            return;
        }
        // The descriptor UUID is null because only the characteristic is addressed. A result
        // arrives asynchronously through the BleCharactCallback.
        bluetooth.newConnector().withUuids(serviceId, characteristicId, null).writeCharacteristic(data, new BleCharactCallback() {
            @Override
            public void onSuccess( BluetoothGattCharacteristic characteristic) {
                String value = null;
                if (characteristic != null && characteristic.getValue() != null) {
                    // The value is turned into space-separated hex before parsing, so parseData
                    // receives text such as "0A FF ", not raw bytes.
                    value = bytesToHex(characteristic.getValue());
                }
                BleLog.debug(DeviceInfo.this.TAG, "writeDataToCharacteristic Success, DATA: " + value);
                // Operation code 0 marks a characteristic write in parseData and onDataReceived.
                dispatchResult(callback, 0, value, true);
            }

            @Override
            public void onFailure( BleException error) {
                BleLog.debug(DeviceInfo.this.TAG, "writeDataToCharacteristic failure:" + error.getDescription());
                // Failure goes through dispatchFailure. As dispatchResult shows, that never
                // reaches onDataReceived.
                dispatchFailure(callback, 0);
            }
        });
    }

    //向 Descriptor 中写入数据   IDeviceCallback 回调  serviceId 蓝牙服务的 UUID  characteristicId 蓝牙特征的 UUID  descriptorId Descriptor UUID  data 写入的内容array
    public void writeDescriptor( final IDeviceCallback callback,  String serviceId,  String characteristicId,  String descriptorId,  final byte[] value) {
        // Same connection guard as writeCharacteristic; results are tagged with operation code 2.
        bluetooth = getBluetooth2();
        if (!isConnected()) {
            if (callback != null) {
                callback.onConnectionChanged(false);
            }
            return;
        }
        // All three UUIDs are passed because the target is a descriptor under the given
        // characteristic.
        bluetooth.newConnector().withUuids(serviceId, characteristicId, descriptorId).writeDescriptor(value, new BleDescriptorCallback() {
            @Override
            public void onSuccess( BluetoothGattDescriptor descriptor) {
                String data = null;
                if (descriptor != null && descriptor.getValue() != null) {
                    data = bytesToHex(descriptor.getValue());
                }
                BleLog.debug(DeviceInfo.this.TAG, "writeDataToDescriptor Success, DATA: " + data);
                dispatchResult(callback, 2, data, true);
            }

            @Override
            public void onFailure( BleException exception) {
                BleLog.debug(DeviceInfo.this.TAG, "writeDataToDescriptor failure");
                dispatchFailure(callback, 2);
            }
        });
    }

    //读特征的实现
    public void readCharacteristic( final IDeviceCallback callback,  String serviceId,  String charactId) {
        // Same connection guard; results are tagged with operation code 1.
        bluetooth = getBluetooth2();
        if (!isConnected()) {
            if (callback != null) {
                callback.onConnectionChanged(false);
            }
            return;
        }
        bluetooth.newConnector().withUuids(serviceId, charactId, null).readCharacteristic(new BleCharactCallback() {
            @Override
            public void onSuccess( BluetoothGattCharacteristic characteristic) {
                String data = null;
                if (characteristic != null && characteristic.getValue() != null) {
                    data = bytesToHex(characteristic.getValue());
                }
                BleLog.debug(DeviceInfo.this.TAG, "readDataFromCharacteristic Success, DATA: " + data);
                // The hex of the value read is passed to parseData with code 1.
                dispatchResult(callback, 1, data, true);
            }

            @Override
            public void onFailure( BleException exception) {
                BleLog.debug(DeviceInfo.this.TAG, "readDataFromCharacteristic failure");
                dispatchFailure(callback, 1);
            }
        });
    }

    //读descriptor
    public void readDescriptor( final IDeviceCallback callback,  String serviceId,  String characteristicId,  String descriptorId) {
        // Same connection guard; results are tagged with operation code 3.
        bluetooth = getBluetooth2();
        if (!isConnected()) {
            if (callback != null) {
                callback.onConnectionChanged(false);
            }
            return;
        }
        bluetooth.newConnector().withUuids(serviceId, characteristicId, descriptorId).readDescriptor(new BleDescriptorCallback() {
            @Override
            public void onSuccess( BluetoothGattDescriptor descriptor) {
                String data = null;
                if (descriptor != null && descriptor.getValue() != null) {
                    data = bytesToHex(descriptor.getValue());
                }
                BleLog.debug(DeviceInfo.this.TAG, "readDataFromDescriptor Success, DATA: " + data);
                dispatchResult(callback, 3, data, true);
            }

            @Override
            public void onFailure( BleException exception) {
                BleLog.debug(DeviceInfo.this.TAG, "readDataFromDescriptor failure : " + exception);
                dispatchFailure(callback, 3);
            }
        });
    }

    /**
     * Called directly or later from the handler for message code 4. Results are tagged with
     * operation code 4.
     */
    protected void enableNotification( final IDeviceCallback callback,  String serviceId,  String charactId) {
        bluetooth = getBluetooth2();
        if (!isConnected()) {
            if (callback != null) {
                callback.onConnectionChanged(false);
            }
            return;
        }
        bluetooth.newConnector().withUuids(serviceId, charactId, null).enableCharacteristicNotify(new BleCharactCallback() {
            @Override
            public void onSuccess( BluetoothGattCharacteristic characteristic) {
                String data = null;
                if (characteristic != null && characteristic.getValue() != null) {
                    byte[] value = characteristic.getValue();
                    // Builds the same hex text as bytesToHex, so an empty value leaves data null.
                    if (value != null && value.length > 0) {
                        StringBuilder stringBuilder = new StringBuilder(value.length);
                        for (byte byteChar : value) {
                            stringBuilder.append(String.format("%02X ", byteChar));
                        }
                        data = stringBuilder.toString();
                    }
                }
                BleLog.debug(DeviceInfo.this.TAG, "enableNotificationOfCharacteristic Success, DATA: " + data);
                dispatchResult(callback, 4, data, true);
            }

            @Override
            public void onFailure( BleException error) {
                BleLog.debug(DeviceInfo.this.TAG, "enableNotificationOfCharacteristic failure");
                dispatchFailure(callback, 4);
            }
        });
    }

    //延迟 1 秒后在主线程开启特征通知
    public void postEnableNotification( IDeviceCallback callback,  String serviceId,  String characteristicId) {
        // The message code 4 selects the enableNotification branch in the handler. The callback
        // travels in obj and the UUIDs in the Bundle.
        Message message = new Message();
        message.what = 4;
        message.obj = callback;
        Bundle data = new Bundle();
        data.putString(KEY_SERVICE_ID, serviceId);
        data.putString(KEY_CHAR_ID, characteristicId);
        message.setData(data);
        // Runs 1000 ms later on the main looper, regardless of which thread posted it.
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Called directly or later from the handler for message code 5. Results are tagged with
     * operation code 5.
     */
    protected void enableDescriptorNotification( final IDeviceCallback callback,  String serviceId,  String characteristicId,  String descriptorId) {
        bluetooth = getBluetooth2();
        if (!isConnected()) {
            if (callback != null) {
                callback.onConnectionChanged(false);
            }
            return;
        }
        bluetooth.newConnector().withUuids(serviceId, characteristicId, descriptorId).enableDescriptorNotify(new BleDescriptorCallback() {
            @Override
            public void onSuccess( BluetoothGattDescriptor descriptor) {
                String data = null;
                if (descriptor != null && descriptor.getValue() != null) {
                    data = bytesToHex(descriptor.getValue());
                }
                BleLog.debug(DeviceInfo.this.TAG, "enableNotificationOfDescriptor Success, DATA: " + data);
                dispatchResult(callback, 5, data, true);
            }

            @Override
            public void onFailure( BleException exception) {
                BleLog.debug(DeviceInfo.this.TAG, "enableNotificationOfDescriptor failure : " + exception);
                dispatchFailure(callback, 5);
            }
        });
    }

    //延迟 1 秒后在主线程开启 Descriptor 通知
    public void postEnableDescriptorNotification( IDeviceCallback callback,  String serviceId,  String characteristicId,  String descriptorId) {
        Message message = new Message();
        // Message code 5 selects enableDescriptorNotification. Unlike the other post methods, the
        // descriptor UUID is added to the Bundle.
        message.what = 5;
        message.obj = callback;
        Bundle data = new Bundle();
        data.putString(KEY_SERVICE_ID, serviceId);
        data.putString(KEY_CHAR_ID, characteristicId);
        data.putString(KEY_DES_ID, descriptorId);
        message.setData(data);
        handler.sendMessageDelayed(message, 1000);
    }

    /**
     * Unlike the other helpers, this uses the bluetooth field as it stands, with no getBluetooth2
     * call or connection check. It returns the connector's boolean, which the handler does not
     * use.
     */
    protected boolean enableIndication( final IDeviceCallback callback,  String serviceId,  String characteristicId) {
        return bluetooth.newConnector().withUuids(serviceId, characteristicId, null).enableCharacteristicIndicate(new BleCharactCallback() {
            @Override
            public void onSuccess( BluetoothGattCharacteristic characteristic) {
                String data = null;
                if (characteristic != null && characteristic.getValue() != null) {
                    byte[] value = characteristic.getValue();
                    if (value != null && value.length > 0) {
                        StringBuilder stringBuilder = new StringBuilder(value.length);
                        for (byte byteChar : value) {
                            stringBuilder.append(String.format("%02X ", byteChar));
                        }
                        data = stringBuilder.toString();
                    }
                }
                BleLog.info(DeviceInfo.this.TAG, "enableIndicateOfCharacteristic Success, DATA: " + data);
                // Operation code 6 tags indication results.
                dispatchResult(callback, 6, data, true);
            }

            @Override
            public void onFailure( BleException error) {
                BleLog.info(DeviceInfo.this.TAG, "enableNotificationOfCharacteristic failure");
                dispatchFailure(callback, 6);
            }
        }, characteristicId);
    }

    //延迟 1 秒后在主线程开启特征 Indication
    public void postEnableIndication( IDeviceCallback callback,  String serviceId,  String characteristicId) {
        Message message = new Message();
        // Message code 6 selects enableIndication in the handler after the 1000 ms delay.
        message.what = 6;
        message.obj = callback;
        Bundle data = new Bundle();
        data.putString(KEY_SERVICE_ID, serviceId);
        data.putString(KEY_CHAR_ID, characteristicId);
        message.setData(data);
        handler.sendMessageDelayed(message, 1000);
    }

    //主线程处理延迟的通知/Indication 开启请求
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        // Message codes 4, 5 and 6 are the same numbers as the operation codes of the helpers they
        // start; any other code is ignored. The callback is taken from obj only when it is an
        // IDeviceCallback, and stays null otherwise.
        @Override
        public void handleMessage( Message msg) {
            BleLog.e(TAG, "handleMessage >>>>> " + msg.what);

            IDeviceCallback callback = null;
            if (msg.obj != null && msg.obj instanceof IDeviceCallback) {
                callback = (IDeviceCallback) msg.obj;
            }
            Bundle data = msg.getData();
            if (data == null) {
                return;
            }
            if (msg.what == 4) {
                String serviceId = data.getString(KEY_SERVICE_ID);
                String characteristicId = data.getString(KEY_CHAR_ID);
                // The UUIDs are read back with the same keys the post methods wrote. A missing key
                // yields null, which is passed on to the helper.
                enableNotification(callback, serviceId, characteristicId);
            } else if (msg.what == 5) {
                String serviceId = data.getString(KEY_SERVICE_ID);
                String characteristicId = data.getString(KEY_CHAR_ID);
                String descriptorId = data.getString(KEY_DES_ID);
                enableDescriptorNotification(callback, serviceId, characteristicId, descriptorId);
            } else if (msg.what == 6) {
                String serviceId = data.getString(KEY_SERVICE_ID);
                String characteristicId = data.getString(KEY_CHAR_ID);
                enableIndication(callback, serviceId, characteristicId);
            }
        }
    };

    //向蓝牙 写/读 数据的方法，最后在这个方法中回调,
    public void dispatchResult(IDeviceCallback callback, int operate, String value, boolean success) {
        // After release, every result and failure is dropped here, including ones from operations
        // started before release.
        if (cancelled) {
            return;
        }
        String compat = null;
        if (success) {
            BleLog.debug(TAG, "\u89e3\u6790\u524d\u7684\u6570\u636e: " + value + " " + success);
            // Only successful results are parsed. The subclass turns hex text like "0A FF " into
            // its own string, and that string is what the callback gets.
            compat = parseData(operate, value);
            BleLog.debug(TAG, "\u89e3\u6790\u540e\u7684\u6570\u636e: " + compat);
        }
        // A failure reaches this point with compat still null, so failures never produce a
        // callback. The same is true when parseData returns null or empty for a successful result.
        if (callback == null || TextUtils.isEmpty(compat)) {
            return;
        }
        // Because failures return above, success is always true when this line runs.
        callback.onDataReceived(operate, compat, success);
    }

    protected String bytesToHex( byte[] bytes) {
        // Each byte becomes two uppercase hex digits followed by a space. For example, {0x0A,
        // (byte) 0xFF} gives "0A FF ", with a trailing space, because a negative byte formats as
        // its unsigned value. A null or empty array gives null.
        if (bytes != null && bytes.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(bytes.length);
            for (byte byteChar : bytes) {
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            return stringBuilder.toString();
        }
        return null;
    }

    public void dispatchFailure(IDeviceCallback callback, int operate) {
        // Uses null data with success false, which dispatchResult turns into no callback at all.
        dispatchResult(callback, operate, null, false);
    }

    /**
     * Device-specific operations that subclasses supply, each reporting through the receiver it is
     * given.
     */
    public abstract void startRead(IDeviceCallback receiver);

    public abstract void stopRead(IDeviceCallback receiver);

    public abstract void startWrite(IDeviceCallback receiver, byte[] data);

    public abstract void stopWrite(IDeviceCallback receiver, byte[] data);

    public abstract void startIndicate(IDeviceCallback receiver);

    public abstract void startNotify(IDeviceCallback receiver);

    public abstract void stopNotify(IDeviceCallback receiver);

    /**
     * Lifecycle hooks with empty defaults; subclasses override only those they need.
     */
    public void onViewAttached( Activity activity,  View view) {

    }

    public void onReset() {

    }

    public void onStop() {

    }

    public void onCallbackSet( IDeviceCallback callback) {

    }
}
