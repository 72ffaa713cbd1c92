/*
 * Reads a thermometer's temperature from its Bluetooth LE advertisements instead of opening a GATT
 * connection. An empty MAC means discovery mode, where scan() collects matching devices into
 * scanResults and reports them when the timeout fires. A set MAC means reading mode, where
 * connect2() starts a ten-minute scan and tells the GATT callback at once that it is connected.
 * Each matching 62-byte advertisement then becomes a JSON reading sent to the device callback
 * stored by the start/stop methods. The isConnected flag, deviceMac13 and scanResults are shared
 * between the outer class and the scan callback.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KidooSdkInfo extends DeviceInfo {
    private final String logTag = KidooSdkInfo.class.getSimpleName();
    /**
     * Holds the last name passed to addDeviceName; in reading mode onLeScan drops advertisements
     * whose name does not start with it.
     */
    private String deviceName = "KIDOO";
    /**
     * Empty selects discovery mode in the scan callback; any other value selects reading mode.
     */
    private String deviceMac13 = "";

    /**
     * Created on the first scan() and reused after that, so the timeout given to later scan()
     * calls is ignored.
     */
    private MyPeriodScanCallback scanPeriodCallback;

    public KidooSdkInfo(Context context) {
        this(context, null);
    }

    public KidooSdkInfo(Context context, MMBluetooth bluetooth) {
        super(context, bluetooth);
        // Registers the default name and an empty MAC, so a new instance starts in discovery mode.
        addDeviceName(deviceName);

        setDeviceMac(deviceMac13);
    }

    @Override
    public void disconnect() {
        isConnected = false;

        // stopScan clears isConnected and stops the discovery scan; the connect scan is stopped
        // separately on the next line.
        stopScan();

        getBluetooth2().stopScan(connectPeriodCallback);
        if (gattCallback != null){
            // A null error is how the end of the session is reported to the GATT callback.
            gattCallback.onError(null);
        }
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);

        BleLog.e(logTag, "deviceName   " + deviceName);
        BleLog.e(logTag, "deviceMac  " + deviceMac);

        // These overrides call the superclass setters again and also refresh the local copies used
        // by the scan callback.
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac13 = deviceMac;
    }

    /**
     * Set to true only by a matching advertisement in reading mode. Cleared by stopScan,
     * disconnect and a discovery-mode timeout.
     */
    private boolean isConnected;

    private IScanCallback scanCallback;
    private MMBleGattCallback gattCallback;
    private MyPeriodScanCallback connectPeriodCallback;

    @Override
    public void connect2(MMBleGattCallback mmBleGattCallback, IScanCallback scanCallback, Activity context, View container) {
        BleLog.e(logTag, "connectDevice bod ");
        this.gattCallback = mmBleGattCallback;
        this.scanCallback = scanCallback;

        MMBluetooth bluetooth = getBluetooth2();
        BleLog.e(logTag, "scanBluetooth");
        if (isConnected()) return;

        if (null != bluetooth) {
            scanResults.clear();

            // 1000 * 60 * 10 = 600,000 ms, which is ten minutes; the callback is built once and
            // reused on later connects.
            if (null == connectPeriodCallback) connectPeriodCallback = new MyPeriodScanCallback(1000 * 60 * 10);
            bluetooth.startScan(connectPeriodCallback);

            // No GATT link exists, so connection and service discovery are reported right away
            // with a null gatt and status 3.
            gattCallback.onGattStatus(null, BluetoothGatt.STATE_CONNECTED);
            gattCallback.onServicesDiscovered(null, 3);
        } else {
            BleLog.e("deviceName" + deviceNames.toString());
            BleLog.e("deviceMac" + deviceMac13);
            // Only the stored scan callback is checked for null; the failure itself goes to
            // gattCallback.
            if (null == scanCallback) return;
            gattCallback.onError(null);
        }
    }

    @Override
    public void startRead(IDeviceCallback deviceCallback) {
        // All read, write, notify and indicate calls only store the callback; data is pushed from
        // onLeScan, not requested from the device.
        this.callback = deviceCallback;
    }

    @Override
    public void startWrite(IDeviceCallback deviceCallback, byte[] con) {
        this.callback = deviceCallback;
    }

    @Override
    public void stopWrite(IDeviceCallback deviceCallback, byte[] con) {
        this.callback = deviceCallback;
    }

    @Override
    public void stopRead(IDeviceCallback deviceCallback) {
        this.callback = deviceCallback;
    }

    @Override
    public void startNotify(IDeviceCallback deviceCallback) {
        this.callback = deviceCallback;
    }

    @Override
    public void stopNotify(IDeviceCallback deviceCallback) {
        this.callback = deviceCallback;
    }

    @Override
    public void startIndicate(IDeviceCallback deviceCallback) {
        this.callback = deviceCallback;
    }

    @Override
    public String parseData(int i, String str) {
        // Always returns null, because readings are already formatted in onLeScan.
        return null;
    }

    @Override
    public void stopScan() {
        BleLog.e(logTag, "stopScanBluetooth 1 ");
        isConnected = false;
        getBluetooth2().stopScan(scanPeriodCallback);
    }

    @Override
    public void scan(IScanCallback callback, long timeOut) {
        this.scanCallback = callback;
        MMBluetooth bluetooth = getBluetooth2();
        BleLog.e(logTag, "scanBluetooth");
        if (isConnected()) return;

        if (null != bluetooth) {
            scanResults.clear();
            if (null == scanPeriodCallback) scanPeriodCallback = new MyPeriodScanCallback(timeOut);
            bluetooth.startScan(scanPeriodCallback);
        } else {
            BleLog.e("deviceName" + deviceNames.toString());
            BleLog.e("deviceMac" + deviceMac13);
            if (null == callback) return;
            // Without Bluetooth, the results left from an earlier scan are reported at once, since
            // the map is only cleared when a scan starts.
            callback.onDeviceFound(scanResults);
        }
    }

    private class MyPeriodScanCallback extends PeriodScanCallback{

        public MyPeriodScanCallback(long timeout) {
            super(timeout);
            super.timeout = timeout;
        }

        @Override
        public void onTimeout() {

            BleLog.debug(logTag, deviceMac13 + " ：扫描时间结束，停止扫描... " + scanCallback);

            // In discovery mode the timeout delivers the collected devices; in reading mode it
            // ends the session with an error.
            if (TextUtils.isEmpty(deviceMac13)){
                isConnected = false;
                if (null == scanCallback) return;
                scanCallback.onDeviceFound(scanResults);
            }else{
                if (gattCallback == null) return;
                gattCallback.onError(null);
            }

        }

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {

            String deviceName = bluetoothDevice.getName();
            String deviceMac = bluetoothDevice.getAddress();

            if (matchesDeviceName(deviceName)) {

                if (TextUtils.isEmpty(deviceMac13)){
                    BleLog.debug(logTag, "deviceName: " + deviceName + "  mac: " + deviceMac);
                    HashMap<String, Object> stringObjectMap = new HashMap<String, Object>();
                    stringObjectMap.put("device", bluetoothDevice);
                    stringObjectMap.put("name", deviceName);
                    stringObjectMap.put("mac", deviceMac);
                    // The name:mac key makes repeated advertisements from one device overwrite a
                    // single entry.
                    scanResults.put(deviceName + ":" + deviceMac, stringObjectMap);
                }else {

                    // This is set before the length and name checks, so any advertisement that
                    // passes matchesDeviceName marks the device as connected.
                    isConnected = true;

                    // Only a 62-byte payload is assumed to carry the temperature at offsets 29 and
                    // 30.
                    if (bytes.length != 62){return;}
                    if (deviceName == null || !deviceName.startsWith(KidooSdkInfo.this.deviceName)) {
                        return;
                    }
                    // bytes 29 and 30 carry the whole and hundredths parts of the temperature
                    Integer integerByte = (int) bytes[29];
                    Integer decimalPartByte = (int) bytes[30];
                    // The value is scaled to tenths: bytes 36 and 55 give 36.55 * 10 = 365.5,
                    // which truncates to 365 on the next lines.
                    Double displayTemperature = Double.valueOf(integerByte + decimalPartByte * 0.01) * 10 ;
                    JSONObject reading = new JSONObject();
                    int temInt = Double.valueOf(displayTemperature).intValue();

                    // readings below 32.0 are reported as 32.0
                    temInt = displayTemperature >= 320 ? temInt : 320;

                    // Dividing by 10 and formatting with one decimal gives "36.5" for 365, or
                    // "32.0" for the 320 floor.
                    String tem = new DecimalFormat("0.0").format(temInt/10f);

                    try {
                        // The temperature is sent as a string together with a fixed deviceType of
                        // 5.
                        reading.put ("deviceType", 5);
                        reading.put ("temperature", tem + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BleLog.e(logTag, "tem=============== " + tem);

                    // The callback is set only by the start/stop methods, so readings are dropped
                    // until one of them has been called.
                    if (callback != null) callback.onDataReceived(0, reading.toString(), true);

                    BleLog.debug(logTag, "data.displayTemperature = " + displayTemperature);

                }
            }
        }
    }
}
