/*
 * Drives a LinkTop thermometer through the LtThermometerApi singleton rather than the superclass
 * GATT path. connect2 starts a temperature scan for the configured MAC, immediately reports status
 * 2 and services code 3 to the gatt callback, and sets the connected flag that isConnected
 * returns. Readings arrive in temperatureCallback, which filters them by MAC, clamps them and
 * forwards JSON to the inherited callback that every start/stop method overwrites. scanMode, set
 * by connect2 and stopScan, decides whether the scan-end hook hands scanResults to the scan
 * callback. disconnect stops both scans, clears the flag and reports a ConnectException.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.exception.ConnectException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.linktop.bleutil.LtThermometerApi;
import com.linktop.bleutil.intf.OnScanTemperatureCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkTopSdkInfo extends DeviceInfo {

    private LtThermometerApi thermometerApi;

    private String sdkName = "LinkTC";

    private String deviceMac = "";

    private boolean connected;

    private MMBleGattCallback gattCallback;

    /**
     * Only 0 (initially and after stopScan) and 2 (after connect2) are assigned here. It is read
     * by the no-argument a() in temperatureCallback.
     */
    private int scanMode = 0;
    private IScanCallback scanCallback;

    public LinkTopSdkInfo(Context context, MMBluetooth mmBluetooth) {
        super(context, mmBluetooth);
        addDeviceName(sdkName); //设置过滤名称
        setDeviceMac(deviceMac);//设置过滤mac
        thermometerApi = LtThermometerApi.getInstance(context);
    }

    public LinkTopSdkInfo(Context context) {
        this(context, null);
    }

    @Override
    public void disconnect() {
        if (thermometerApi!=null) {
            thermometerApi.stopScanLeDevice();
            thermometerApi.stopScanTemperature();
            connected = false;
            if (gattCallback != null) {
                // A disconnect before any connect2 has no gattCallback, so nothing is reported.
                gattCallback.onError(new ConnectException(null,0));
            }
        }
    }

    @Override
    public void stopScan() {
        scanMode = 0;
        BleLog.e(TAG,"stopScanBluetooth 1 ");
        if (thermometerApi!=null) {
            thermometerApi.stopScanLeDevice();
        }
    }

    @Override
    public void connect2(MMBleGattCallback gattCallback, IScanCallback iScanCallback, Activity activity, View view) {
        scanMode = 2;
        BleLog.e(TAG, "connectDevice bod ");
        this.gattCallback = gattCallback;
        scanCallback = iScanCallback;
        // Nothing happens unless a MAC is set and the name filter contains "LinkTC". "LinkTC" is
        // the constructor default until addDeviceName replaces it.
        if(!TextUtils.isEmpty(deviceMac) && sdkName.contains("LinkTC")){
            thermometerApi.scanTemperature(deviceMac, temperatureCallback);
            connected = true;
            // The gatt argument is null because the SDK owns the link. Status 2 and services code
            // 3 are reported as soon as the scan starts, before any reading arrives.
            gattCallback.onGattStatus(null, 2);
            gattCallback.onServicesDiscovered(null, 3);
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setDeviceInfo(String deviceName, String deviceMac) {
        super.setDeviceInfo(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        addDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void addDeviceName(String deviceName) {
        super.addDeviceName(deviceName);
        // Keeps a copy so connect2 can check it; setDeviceInfo reaches this through addDeviceName.
        this.sdkName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        // This copy is what connect2 scans for and what incoming readings are matched against.
        this.deviceMac = deviceMac;
    }

    @Override
    public void startRead(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startWrite(IDeviceCallback callback, byte[] cmd) {
        this.callback = callback;
    }

    @Override
    public void stopWrite(IDeviceCallback callback, byte[] cmd) {
        this.callback = callback;
    }

    @Override
    public void stopRead(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startNotify(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void stopNotify(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startIndicate(IDeviceCallback callback) {
        this.callback = callback;
    }

    @Override
    public String parseData(int deviceType, String data) {
        // Returns null because readings come through temperatureCallback, not through parseData.
        return null;
    }

    OnScanTemperatureCallback temperatureCallback = new OnScanTemperatureCallback() {
        @Override
        public void a(String s, double v,int i) {
            BleLog.e(TAG,"s=============== "+s);
            BleLog.e(TAG,"v=============== "+v);
            BleLog.e(TAG,"i=============== "+i);
            // Readings from any other device seen by the scan are dropped.
            if (deviceMac.equals(s)) {
                JSONObject jsonObjectData = new JSONObject();
                // Anything under 32, and NaN, is raised to 32. For example, 30.5 is reported as
                // "32.0", while 36.6 is reported as "36.6".
                if(!(v >= 32)){
                    v = 32;
                }
                try {
                    jsonObjectData.put("deviceType", 5);
                    jsonObjectData.put("temperature", "" + v);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BleLog.e(TAG,"tem=============== "+v);
                if (null != callback) {
                    callback.onDataReceived(0, jsonObjectData.toString(), true);
                }
            }
        }

        @Override
        public void a() {
            BleLog.e(TAG,"onScanEnd "+scanCallback);
            if(scanCallback == null){
                return;
            }
            BleLog.e(TAG,"onScanEnd  1");
            BleLog.e(TAG,"onScanEnd  2");
            // With scanMode 0, or with 2 and a MAC set, this only logs. Results are passed on when
            // the mode is 1, or when it is 2 with an empty MAC.
            if(scanMode == 0){
                BleLog.e(TAG,"onScanEnd  3");
            }else if(!TextUtils.isEmpty(deviceMac) && scanMode != 1){
                BleLog.e(TAG,"onScanEnd  5");
            }else{
                BleLog.e(TAG,"onScanEnd  4");
                scanCallback.onDeviceFound(scanResults);
            }
        }
    };
}
